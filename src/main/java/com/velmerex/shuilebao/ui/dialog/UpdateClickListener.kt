/*
 * On click, passes the version's download path to the callback, opens a fixed download web page,
 * and dismisses the dialog.
 */
package com.velmerex.shuilebao.ui.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.velmerex.shuilebao.entity.VersionInfo
import kotlin.jvm.internal.Ref

class UpdateClickListener(
    private val callback: (url: String) -> Unit,
    private val versionInfo: VersionInfo,
    private val context: Activity,
    private val appCompatDialog: Ref.ObjectRef<AppCompatDialog?>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The callback runs first, so it gets the path even if starting the page throws and the
        // dialog stays open.
        callback(versionInfo.downpath)
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://203.0.113.10/html/html/download.html")
            )
        )
        appCompatDialog.element?.dismiss()
    }
}
