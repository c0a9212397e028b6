/*
 * Confirm handler for the height wheel sheet: passes the selected height string to the callback
 * and closes the sheet.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velmerex.shuilebao.R
import com.zyyoona7.wheel.WheelView

import kotlin.jvm.internal.Ref

internal class HeightDialogConfirmListener(
    private val callback: (String) -> Unit,
    private val viewRef: Ref.ObjectRef<View>,
    val bottomSheetDialog: Ref.ObjectRef<BottomSheetDialog>
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        val heightList = viewRef.element.findViewById<WheelView<*>>(R.id.wheelHeight).data
        // The wheel's item at the selected position must be a String, or the cast throws.
        val height = heightList[viewRef.element.findViewById<WheelView<*>>(R.id.wheelHeight).selectedItemPosition] as String
        callback.invoke(height)
        bottomSheetDialog.element.dismiss()
    }
}
