/*
 * Click listener that dismisses the gold tip dialog held in the shared reference; does nothing
 * while the reference is still null.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View

import androidx.appcompat.app.AppCompatDialog

import kotlin.jvm.internal.Ref

/**
 * 金币提示点击监听器
 */
internal class GoldDialogDismissClickListener(private val appCompatDialog: Ref.ObjectRef<AppCompatDialog?>) :
        View.OnClickListener {
    override fun onClick(p0: View?) {
        appCompatDialog.element?.dismiss()
    }
}
