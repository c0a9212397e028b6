/*
 * Logout confirm click: runs the callback first, then dismisses the dialog held in the reference
 * if it is set.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View

import androidx.appcompat.app.AppCompatDialog

import kotlin.jvm.internal.Ref

/**
 * logout dialog 确认监听器
 */

internal class LogoutDialogConfirmListener(private val callback: () -> Unit, private val appCompatDialog: Ref.ObjectRef<AppCompatDialog?>) :
        View.OnClickListener {
    override fun onClick(p0: View?) {
        callback.invoke()
        appCompatDialog.element?.dismiss()
    }
}
