/*
 * When the gold ad dialog closes, clears the animation on its light image, found by id in the
 * stored view.
 */
package com.velmerex.shuilebao.ui.dialog

import android.content.DialogInterface
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.velmerex.shuilebao.R

import kotlin.jvm.internal.Ref

/**
 * 金币广告窗口消失监听器
 */
internal class GoldWithADDialogDismissListener(private val viewRef: Ref.ObjectRef<View>) : DialogInterface.OnDismissListener {
    override fun onDismiss(p0: DialogInterface?) {
        viewRef.element.findViewById<AppCompatImageView>(R.id.ivGetGoldWithADLight).clearAnimation()
    }
}
