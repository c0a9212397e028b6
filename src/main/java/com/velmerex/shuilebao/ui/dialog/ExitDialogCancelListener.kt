/*
 * Closes the exit dialog on click without running any callback. The ?. call skips dismissal if the
 * holder is empty.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View
import androidx.appcompat.app.AppCompatDialog
import kotlin.jvm.internal.Ref

private class ExitDialogCancelListener(private val appCompatDialogRef: Ref.ObjectRef<AppCompatDialog?>) : View.OnClickListener {

    override fun onClick(view: View?) {
        appCompatDialogRef.element?.dismiss()
    }

}
