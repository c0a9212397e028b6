/*
 * Cancel button listener for the logout dialog; just dismisses the referenced dialog, or does
 * nothing if none is set.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View

import androidx.appcompat.app.AppCompatDialog

import kotlin.jvm.internal.Ref

/**
 * logout dialog 取消监听器
 */

internal class LogoutDialogCancelListener(private val appCompatDialog: Ref.ObjectRef<AppCompatDialog?>) :
        View.OnClickListener {
    override fun onClick(p0: View?) {
        appCompatDialog.element?.dismiss()
    }
}
