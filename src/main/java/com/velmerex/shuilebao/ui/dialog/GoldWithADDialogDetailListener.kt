/*
 * Opens the ad detail screen for the ad's jump URL, then closes the gold ad dialog.
 */
package com.velmerex.shuilebao.ui.dialog

import android.content.Context
import android.view.View

import androidx.appcompat.app.AppCompatDialog

import com.velmerex.shuilebao.entity.ADInfo
import com.velmerex.shuilebao.ui.activitys.ADDetailActivity

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 广告窗口详情点击监听器
 */
internal class GoldWithADDialogDetailListener(
        private val context: Context,
        private val adInfo: ADInfo?,
        private val appCompatDialog: Ref.ObjectRef<AppCompatDialog?>
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        // The URL is passed as the extra "args_ad_detail_url"; adInfo must not be null here.
        AnkoInternals.internalStartActivity(
                context, ADDetailActivity::class.java,
                arrayOf("args_ad_detail_url" to adInfo!!.jumpurl)
        )
        // The dialog closes only after the start call returns without throwing.
        appCompatDialog.element?.dismiss()
    }
}
