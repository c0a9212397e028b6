/*
 * Launches the ad detail screen with the ad's jump URL under "args_ad_detail_url", then dismisses
 * the dialog in the shared reference.
 */
package com.velmerex.shuilebao.ui.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.velmerex.shuilebao.entity.ADInfo
import com.velmerex.shuilebao.ui.activitys.ADDetailActivity
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.startActivity

class AdDetailDismissClickListener(
    private val context: Context,
    private val adInfo: ADInfo?,
    private val appCompatDialog: Ref.ObjectRef<AppCompatDialog?>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        context.startActivity<ADDetailActivity>("args_ad_detail_url" to adInfo!!.jumpurl)
        // The dialog is read at click time, so it may be assigned after construction; a null ad
        // throws earlier and leaves the dialog open.
        appCompatDialog.element?.dismiss()
    }

}
