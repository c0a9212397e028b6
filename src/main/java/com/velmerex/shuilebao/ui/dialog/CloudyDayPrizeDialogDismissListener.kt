/*
 * Stops the animation on the prize dialog's light image once the dialog closes.
 */
package com.velmerex.shuilebao.ui.dialog

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.velmerex.shuilebao.R
import kotlin.jvm.internal.Ref

private class CloudyDayPrizeDialogDismissListener(private val viewRef: Ref.ObjectRef<View?>) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface?) {
        // The dialog view must already be stored in viewRef when dismissal happens, or !! throws.
        viewRef.element!!.findViewById<AppCompatImageView>(R.id.ivGetGoldCloudyLight).clearAnimation()
    }

}
