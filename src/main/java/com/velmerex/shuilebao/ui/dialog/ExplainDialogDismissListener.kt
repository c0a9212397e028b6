/*
 * Explain-dialog dismiss listener that does nothing when the dialog closes.
 */
package com.velmerex.shuilebao.ui.dialog

import android.content.DialogInterface

/**
 * 解释文本消失监听器
 */
internal object ExplainDialogDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(p0: DialogInterface?) {
    }
}
