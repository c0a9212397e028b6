/*
 * This is the first step of binding a phone number: the user types a number, and the Next button
 * is enabled only while the field is not empty. Next passes the typed text to
 * BindPhoneVerificationActivity as args_phone and closes this screen. The text watcher and the
 * clear button both act on the same Next view, so its clickable state, background and text colour
 * change together.
 */
package com.velmerex.shuilebao.ui.activitys

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import org.jetbrains.anko.startActivity

class BindPhoneActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_bind_phone)
    }

    override fun setupListener() {
        super.setupListener()
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<AppCompatEditText>(R.id.editPhone).addTextChangedListener(object : TextWatcher {
            // This runs after every edit, including the clear button. An empty field greys Next
            // out, and any character, even a single digit, enables it again, since no format is
            // checked here.
            override fun afterTextChanged(editable: Editable?) {
                if (editable.isNullOrEmpty()) {
                    findViewById<AppCompatTextView>(R.id.tvNext).isClickable = false
                    findViewById<AppCompatTextView>(R.id.tvNext).setBackgroundResource(R.drawable.background_full_gary_radius22)
                    findViewById<AppCompatTextView>(R.id.tvNext).setTextColor(Color.parseColor("#989898"))
                } else {
                    findViewById<AppCompatTextView>(R.id.tvNext).isClickable = true
                    findViewById<AppCompatTextView>(R.id.tvNext).setBackgroundResource(R.drawable.background_full_blue_radius22)
                    findViewById<AppCompatTextView>(R.id.tvNext).setTextColor(ContextCompat.getColor(this@BindPhoneActivity, android.R.color.white))
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        findViewById<AppCompatImageView>(R.id.ivClear).setOnClickListener {
            // Clearing the editable fires afterTextChanged with empty text, which disables Next
            // again.
            findViewById<AppCompatEditText>(R.id.editPhone).editableText.clear()
        }
        // The number is passed on exactly as typed, with no trimming or validation.
        findViewById<AppCompatTextView>(R.id.tvNext).setOnClickListener {
            startActivity<BindPhoneVerificationActivity>(
                    "args_phone" to findViewById<AppCompatEditText>(R.id.editPhone).editableText.toString()
            )
            // Because this screen finishes here, backing out of the verification screen skips it.
            finish()
        }
        // Setting the listener made Next clickable; it stays off until a number is typed.
        findViewById<AppCompatTextView>(R.id.tvNext).isClickable = false
    }

    override fun setupSubscriber() {
        super.setupSubscriber()
    }

    override fun getIntentData() {
        super.getIntentData()
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
    }

}
