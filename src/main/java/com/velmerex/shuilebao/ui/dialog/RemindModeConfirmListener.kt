package com.velmerex.shuilebao.ui.dialog

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velmerex.shuilebao.ui.adapter.DialogRemindModeAdapter

import kotlin.jvm.internal.Ref

/**
 * 提醒模式确认监听器
 */

internal class RemindModeConfirmListener(private val callback: (Any?) -> Unit, private val adapter: Ref.ObjectRef<DialogRemindModeAdapter>, private val bottomSheetDialog: Ref.ObjectRef<BottomSheetDialog>) :
        View.OnClickListener {
    override fun onClick(p0: View?) {
        val selectedList = adapter.element.data.filter {
            it.isSelected
        }
        // Only the first selected mode in list order reaches the callback. With nothing selected,
        // it gets an empty mode.
        callback.invoke(selectedList.firstOrNull()?.mode ?: "")
        bottomSheetDialog.element.dismiss()
    }
}
