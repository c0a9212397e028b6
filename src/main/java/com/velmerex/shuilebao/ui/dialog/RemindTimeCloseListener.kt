/*
 * Close click for the remind time sheet; dismisses whatever bottom sheet the reference holds at
 * click time.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

internal class RemindTimeCloseListener(val bottomSheetDialog: Ref.ObjectRef<BottomSheetDialog>) :
        View.OnClickListener {
    override fun onClick(p0: View?) {
        bottomSheetDialog.element.dismiss()
    }
}
