/*
 * Cancel click for the remind time sheet; dismisses the bottom sheet held in the reference when
 * clicked.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

internal class RemindTimeCancelListener(val bottomSheetDialog: Ref.ObjectRef<BottomSheetDialog>) :
        View.OnClickListener {
    override fun onClick(p0: View?) {
        bottomSheetDialog.element.dismiss()
    }
}
