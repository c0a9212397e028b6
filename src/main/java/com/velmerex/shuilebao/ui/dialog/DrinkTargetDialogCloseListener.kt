/*
 * Closes the drink-target bottom sheet on click. Unlike the ?. listeners, !! throws if the Ref
 * holder is still empty.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

private class DrinkTargetDialogCloseListener(private val bottomSheetDialogRef: Ref.ObjectRef<BottomSheetDialog?>) : View.OnClickListener {

    override fun onClick(view: View?) {
        bottomSheetDialogRef.element!!.dismiss()
    }

}
