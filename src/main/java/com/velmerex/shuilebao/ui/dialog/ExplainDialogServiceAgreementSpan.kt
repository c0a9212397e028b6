/*
 * Makes the service-agreement phrase in the explain dialog clickable. Tapping it records the
 * sp_first flag, opens the service agreement screen and closes the dialog. The text is drawn in
 * blue without an underline.
 */
package com.velmerex.shuilebao.ui.dialog

import android.app.Activity
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.ui.activitys.ServiceAgreementActivity
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.startActivity

private class ExplainDialogServiceAgreementSpan(private val context: Activity,
                                                private val appCompatDialogRef: Ref.ObjectRef<AppCompatDialog?>) : ClickableSpan() {

    override fun onClick(widget: View) {
        val editor = WaterApp.instance()
                .getSP()
                .edit()
        // Stores sp_first = true in the app's SharedPreferences, the same flag the privacy-policy
        // span writes.
        editor.putBoolean("sp_first", true)
        editor.commit()
        editor.apply()
        context.startActivity<ServiceAgreementActivity>()
        appCompatDialogRef.element?.dismiss()
    }

    /**
     * super sets the default link colour and underline, so these overrides must come after it to
     * show blue text with no underline.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ContextCompat.getColor(context, R.color.colorFontBlue)
        ds.isUnderlineText = false
    }

}
