/*
 * Dismiss listener for the clear-cache dialog; its onDismiss takes no action.
 */
package com.velmerex.shuilebao.ui.dialog

import android.content.DialogInterface

private object ClearCacheDialogDismissListener : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface?) {

    }

}
