/*
 * Ignores dialog dismissal; as an object, one instance serves every dialog.
 */
package com.velmerex.shuilebao.ui.dialog

import android.content.DialogInterface

object UpdateDialogDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
    }
}
