/*
 * Empties the default disk cache, tells the caller, then closes the dialog.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.blankj.utilcode.util.CacheDiskUtils
import kotlin.jvm.internal.Ref

private class ClearCacheDialogConfirmListener(private val callback: () -> Unit,
                                              private val appCompatDialogRef: Ref.ObjectRef<AppCompatDialog?>) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Clearing runs before the callback, so the caller sees an empty cache when it reacts.
        CacheDiskUtils.getInstance().clear()
        callback()
        appCompatDialogRef.element?.dismiss()
    }

}
