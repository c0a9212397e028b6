/*
 * Close button listener for the gold ad dialog; dismisses the referenced dialog at click time, or
 * does nothing when unset.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View

import androidx.appcompat.app.AppCompatDialog

import kotlin.jvm.internal.Ref

/**
 * 金币广告提示窗口关闭监听器
 */
internal class GoldWithADDialogCloseListener(private val appCompatDialog: Ref.ObjectRef<AppCompatDialog?>) : View.OnClickListener {
    override fun onClick(p0: View?) {
        appCompatDialog.element?.dismiss()
    }
}
