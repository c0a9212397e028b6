/*
 * Makes the privacy-policy phrase in the explain dialog clickable. Tapping it records the sp_first
 * flag, opens the privacy policy screen and closes the dialog. The text is drawn in blue without
 * an underline.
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
import com.velmerex.shuilebao.ui.activitys.PrivacyPolicyActivity
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.startActivity

private class ExplainDialogPrivacyPolicySpan(private val context: Activity,
                                             private val appCompatDialogRef: Ref.ObjectRef<AppCompatDialog?>) : ClickableSpan() {

    override fun onClick(widget: View) {
        val editor = WaterApp.instance()
                .getSP()
                .edit()
        // Stores sp_first = true in the app's SharedPreferences before the user leaves the dialog.
        editor.putBoolean("sp_first", true)
        editor.commit()
        editor.apply()
        context.startActivity<PrivacyPolicyActivity>()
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
