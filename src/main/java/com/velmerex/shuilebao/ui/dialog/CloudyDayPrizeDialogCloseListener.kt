/*
 * Closes the cloudy-day prize dialog on click, and does nothing if the Ref holder has no dialog
 * yet.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View
import androidx.appcompat.app.AppCompatDialog
import kotlin.jvm.internal.Ref

private class CloudyDayPrizeDialogCloseListener(private val appCompatDialogRef: Ref.ObjectRef<AppCompatDialog?>) : View.OnClickListener {

    override fun onClick(view: View?) {
        appCompatDialogRef.element?.dismiss()
    }

}
