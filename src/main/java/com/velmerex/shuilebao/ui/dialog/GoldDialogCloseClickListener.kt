/*
 * Close-button listener for the gold tip dialog; dismisses whatever dialog the shared reference
 * holds at click time, if any.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View

import androidx.appcompat.app.AppCompatDialog

import kotlin.jvm.internal.Ref

/**
 * 金币提示dialog关闭监听器
 */
internal class GoldDialogCloseClickListener(private val appCompatDialog: Ref.ObjectRef<AppCompatDialog?>) :
        View.OnClickListener {
    override fun onClick(p0: View?) {
        appCompatDialog.element?.dismiss()
    }
}
