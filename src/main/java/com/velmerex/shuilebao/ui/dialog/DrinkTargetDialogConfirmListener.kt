/*
 * Turns the seek bar position into a daily drink target in ml, hands it to the caller, and then
 * closes the bottom sheet.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatSeekBar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velmerex.shuilebao.R
import kotlin.jvm.internal.Ref

private class DrinkTargetDialogConfirmListener(private val callback: (Int) -> Unit,
                                               private val viewRef: Ref.ObjectRef<View?>,
                                               private val bottomSheetDialogRef: Ref.ObjectRef<BottomSheetDialog?>) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Uses the same formula as the label. For example, progress 20 gives 1000 + 20 * 50 =
        // 2000, and progress 0 gives 1000.
        callback(1000 + viewRef.element!!.findViewById<AppCompatSeekBar>(R.id.seekBarDrinkTarget).progress * 50)
        bottomSheetDialogRef.element!!.dismiss()
    }

}
