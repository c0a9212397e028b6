/*
 * Dismiss listener for the exit dialog; its onDismiss takes no action.
 */
package com.velmerex.shuilebao.ui.dialog

import android.content.DialogInterface

private object ExitDialogDismissListener : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface?) {

    }

}
