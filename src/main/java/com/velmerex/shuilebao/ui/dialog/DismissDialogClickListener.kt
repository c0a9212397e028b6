/*
 * Dismisses the dialog held in the shared reference when a view is clicked.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View
import androidx.appcompat.app.AppCompatDialog
import kotlin.jvm.internal.Ref

class DismissDialogClickListener(private val appCompatDialog: Ref.ObjectRef<AppCompatDialog?>) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Nothing happens if no dialog has been assigned yet.
        appCompatDialog.element?.dismiss()
    }
}
