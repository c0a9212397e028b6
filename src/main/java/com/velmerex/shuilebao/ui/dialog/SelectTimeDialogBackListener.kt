/*
 * Closes the time-picker bottom sheet when back is clicked. !! throws if the Ref holder has no
 * dialog.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

private class SelectTimeDialogBackListener(private val bottomSheetDialogRef: Ref.ObjectRef<BottomSheetDialog?>) : View.OnClickListener {

    override fun onClick(view: View?) {
        bottomSheetDialogRef.element!!.dismiss()
    }

}
