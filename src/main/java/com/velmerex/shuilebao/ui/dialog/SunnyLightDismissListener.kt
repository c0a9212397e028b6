/*
 * Stops the animation on the gold sunny light image when a dialog is dismissed.
 */
package com.velmerex.shuilebao.ui.dialog

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.velmerex.shuilebao.R
import kotlin.jvm.internal.Ref

class SunnyLightDismissListener(private val viewRef: Ref.ObjectRef<View?>) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // The referenced view must be set and contain that image by dismiss time, or this throws.
        viewRef.element!!.findViewById<AppCompatImageView>(R.id.ivGetGoldSunnyLight).clearAnimation()
    }
}
