/*
 * Records first use by writing true under "sp_first" in the app's shared preferences, then closes
 * the dialog.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View

import androidx.appcompat.app.AppCompatDialog

import com.velmerex.shuilebao.WaterApp

import kotlin.jvm.internal.Ref

/**
 * 首次使用监听器
 */
internal class ExplainDialogFirstLaunchListener(private val appCompatDialog: Ref.ObjectRef<AppCompatDialog?>) : View.OnClickListener {
    override fun onClick(p0: View?) {
        val edit = WaterApp.instance().getSP().edit()
        edit.putBoolean("sp_first", true)
        edit.commit()
        edit.apply()
        // The dialog is read at click time, so it may be assigned after this listener is built.
        appCompatDialog.element?.dismiss()
    }
}
