/*
 * Runs the caller's exit action and then closes the exit dialog.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View
import androidx.appcompat.app.AppCompatDialog
import kotlin.jvm.internal.Ref

private class ExitDialogConfirmListener(private val callback: () -> Unit,
                                        private val appCompatDialogRef: Ref.ObjectRef<AppCompatDialog?>) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The callback runs first, so it executes even when the holder is empty and dismissal is
        // skipped.
        callback()
        appCompatDialogRef.element?.dismiss()
    }

}
