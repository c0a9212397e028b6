/*
 * Runs the caller's confirm action, then closes the explain dialog held in the shared reference,
 * if one has been set.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View

import androidx.appcompat.app.AppCompatDialog

import kotlin.jvm.internal.Ref

/**
 * 解释文本点击事件
 */
internal class ExplainDialogConfirmListener(private val callback: () -> Unit, private val appCompatDialog: Ref.ObjectRef<AppCompatDialog?>) : View.OnClickListener {
    override fun onClick(p0: View?) {
        callback.invoke()
        appCompatDialog.element?.dismiss()
    }
}
