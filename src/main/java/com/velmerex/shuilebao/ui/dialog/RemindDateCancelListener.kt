/*
 * Cancel click for the remind date sheet; dismisses the bottom sheet held in the reference at
 * click time.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

internal class RemindDateCancelListener(val bottomSheetDialog: Ref.ObjectRef<BottomSheetDialog>) :
        View.OnClickListener {
    override fun onClick(p0: View?) {
        bottomSheetDialog.element.dismiss()
    }
}
