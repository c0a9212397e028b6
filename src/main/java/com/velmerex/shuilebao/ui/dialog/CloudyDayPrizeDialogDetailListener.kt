/*
 * Opens the ad detail screen for the prize dialog's ad, then closes the dialog. The dialog is read
 * from the Ref holder only after the screen has been started.
 */
package com.velmerex.shuilebao.ui.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.velmerex.shuilebao.entity.ADInfo
import com.velmerex.shuilebao.ui.activitys.ADDetailActivity
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.startActivity

private class CloudyDayPrizeDialogDetailListener(private val context: Context,
                                                 private val adInfo: ADInfo?,
                                                 private val appCompatDialogRef: Ref.ObjectRef<AppCompatDialog?>) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Anko turns the pair into an intent extra, so the URL travels under args_ad_detail_url.
        // adInfo must be non-null here, or !! throws before the dialog is dismissed.
        context.startActivity<ADDetailActivity>("args_ad_detail_url" to adInfo!!.jumpurl)
        appCompatDialogRef.element?.dismiss()
    }

}
