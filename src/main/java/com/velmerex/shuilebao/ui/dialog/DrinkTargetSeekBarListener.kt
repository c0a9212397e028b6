/*
 * Keeps the target label beside the drink seek bar in step with its position. Only progress
 * changes are handled; touch start and stop do nothing.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatTextView
import com.velmerex.shuilebao.R
import kotlin.jvm.internal.Ref

private class DrinkTargetSeekBarListener(private val viewRef: Ref.ObjectRef<View?>) : SeekBar.OnSeekBarChangeListener {

    /**
     * Fires for user drags and code-driven changes alike, since fromUser is ignored. For example,
     * progress 10 shows 1500ml.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Each seek bar step adds 50 ml on top of a 1000 ml base
        viewRef.element!!.findViewById<AppCompatTextView>(R.id.tvDrinkTargetValue).text = "${1000 + progress * 50}ml"
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

}
