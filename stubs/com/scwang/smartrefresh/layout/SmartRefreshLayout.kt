// Small replacement for the old-package com.scwang.smartrefresh.layout.SmartRefreshLayout (not served
// here): the layouts and FictionFragment use this name; the served AndroidX kernel's
// com.scwang.smart.refresh.layout.SmartRefreshLayout does all the work.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.scwang.smart.refresh.layout.SmartRefreshLayout(context, attrs)
