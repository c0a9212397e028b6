/*
 * Reports the age picked on a wheel in a bottom sheet, then closes the sheet. The sheet and its
 * view come from Ref holders, which are read at click time, so they may be filled after this
 * listener is built.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velmerex.shuilebao.R
import com.zyyoona7.wheel.WheelView
import kotlin.jvm.internal.Ref

private class AgeDialogConfirmListener(private val callback: (Int) -> Unit,
                                       private val viewRef: Ref.ObjectRef<View?>,
                                       private val bottomSheetDialogRef: Ref.ObjectRef<BottomSheetDialog?>) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Wheel items must be Int. For example, data [18, 19, 20] at position 2 passes 20. Both
        // Refs must be filled, or !! throws.
        callback(viewRef.element!!.findViewById<WheelView<*>>(R.id.wheelAge).data[viewRef.element!!.findViewById<WheelView<*>>(R.id.wheelAge).selectedItemPosition] as Int)
        bottomSheetDialogRef.element!!.dismiss()
    }

}
