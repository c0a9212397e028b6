/*
 * Close click for the remind mode sheet; dismisses the bottom sheet that the reference holds at
 * click time.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

/**
 * 提醒模式dialog关闭监听器
 */
internal class RemindModeCloseListener(val bottomSheetDialog: Ref.ObjectRef<BottomSheetDialog>) :
        View.OnClickListener {
    override fun onClick(p0: View?) {
        bottomSheetDialog.element.dismiss()
    }
}
