/*
 * When the loading dialog is dismissed, hides the loading indicator inside the stored view, found
 * by its id.
 */
package com.velmerex.shuilebao.ui.dialog

import android.content.DialogInterface
import android.view.View

import com.wang.avi.AVLoadingIndicatorView
import com.velmerex.shuilebao.R

import kotlin.jvm.internal.Ref

internal class LoadingDialogDismissListener(private val viewRef: Ref.ObjectRef<View>) :
        DialogInterface.OnDismissListener {
    override fun onDismiss(p0: DialogInterface?) {
        viewRef.element.findViewById<AVLoadingIndicatorView>(R.id.aviView).hide()
    }
}
