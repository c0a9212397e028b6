/*
 * Dismiss listener for the logout dialog; closing it triggers no action.
 */
package com.velmerex.shuilebao.ui.dialog

import android.content.DialogInterface

/**
 * logout 消失监听
 */
internal object LogoutDialogDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(p0: DialogInterface?) {
    }
}
