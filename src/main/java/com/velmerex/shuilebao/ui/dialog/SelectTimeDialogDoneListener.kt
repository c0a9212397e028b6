/*
 * Closes the time-picker bottom sheet when done is clicked and passes no value back. !! throws if
 * the holder is empty.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

private class SelectTimeDialogDoneListener(private val bottomSheetDialogRef: Ref.ObjectRef<BottomSheetDialog?>) : View.OnClickListener {

    override fun onClick(view: View?) {
        bottomSheetDialogRef.element!!.dismiss()
    }

}
