/*
 * Cancel button listener for the gold ad dialog; closes the dialog in the shared reference,
 * skipping if none is set.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View

import androidx.appcompat.app.AppCompatDialog

import kotlin.jvm.internal.Ref

/**
 * 金币广告提示窗口取消监听器
 */
internal class GoldWithADDialogCancelListener(private val appCompatDialog: Ref.ObjectRef<AppCompatDialog?>) : View.OnClickListener {
    override fun onClick(p0: View?) {
        appCompatDialog.element?.dismiss()
    }
}
