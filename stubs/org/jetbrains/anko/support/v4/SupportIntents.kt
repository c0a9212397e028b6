// Small replacement for Anko's Fragment.startActivity<T>(vararg pairs) (org.jetbrains.anko:anko-support-v4),
// not served here; on the androidx Fragment: starts the activity from the fragment's host activity.
package org.jetbrains.anko.support.v4

import android.app.Activity
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)
