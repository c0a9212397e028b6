/*
 * Closes the clear-cache dialog on click. The ?. call skips dismissal if the Ref holder was never
 * filled.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View
import androidx.appcompat.app.AppCompatDialog
import kotlin.jvm.internal.Ref

private class ClearCacheDialogCancelListener(private val appCompatDialogRef: Ref.ObjectRef<AppCompatDialog?>) : View.OnClickListener {

    override fun onClick(view: View?) {
        appCompatDialogRef.element?.dismiss()
    }

}
