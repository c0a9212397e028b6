/*
 * Confirm handler for the life type wheel: maps the selected label through StringUtil, hands the
 * result to the callback, and closes the sheet.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.utilities.StringUtil
import com.zyyoona7.wheel.WheelView

import kotlin.jvm.internal.Ref

/**
 * 生活类型选择确认监听
 */
internal class LifeDialogConfirmListener(
    private val callback: (Any?) -> Unit,
    private val viewRef: Ref.ObjectRef<View>,
    private val bottomSheetDialog: Ref.ObjectRef<BottomSheetDialog>
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        // The selected wheel item must be a String; the callback receives whatever getLifeType
        // returns for it.
        val lifeType = StringUtil.getInstance().getLifeType(
            viewRef.element.findViewById<WheelView<*>>(R.id.wheelLife).data[viewRef.element.findViewById<WheelView<*>>(R.id.wheelLife).selectedItemPosition] as String
        )
        callback.invoke(lifeType)
        bottomSheetDialog.element.dismiss()
    }
}
