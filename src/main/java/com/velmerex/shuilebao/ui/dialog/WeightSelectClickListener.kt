/*
 * Passes the weight chosen on a bottom sheet wheel to the callback, then closes the sheet.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velmerex.shuilebao.R
import com.zyyoona7.wheel.WheelView
import kotlin.jvm.internal.Ref

class WeightSelectClickListener(
    private val callback: (Int) -> Unit,
    private val viewRef: Ref.ObjectRef<View?>,
    private val bottomSheetDialogRef: Ref.ObjectRef<BottomSheetDialog?>
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Reads the item at the wheel's selected position, e.g. data [60, 61, 62] at position 1
        // gives 61; a non-Int item throws.
        callback(viewRef.element!!.findViewById<WheelView<*>>(R.id.wheelWeight).data[viewRef.element!!.findViewById<WheelView<*>>(
            R.id.wheelWeight
        ).selectedItemPosition] as Int)
        bottomSheetDialogRef.element!!.dismiss()
    }
}
