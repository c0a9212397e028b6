/*
 * Closes the dialog held in the shared reference on click, doing nothing if none is set.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View
import androidx.appcompat.app.AppCompatDialog
import kotlin.jvm.internal.Ref

class UpdateDismissClickListener(private val appCompatDialog: Ref.ObjectRef<AppCompatDialog?>) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        appCompatDialog.element?.dismiss()
    }
}
