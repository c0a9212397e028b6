/*
 * This is the second step of phone binding: it sends an SMS code to the number received as
 * args_phone, takes the entered code, and submits both to bind the number. Both requests go
 * through UserViewModel, and their results come back as LiveData handled by dealSmsData and
 * dealBindData. A successful send starts a 60-second countdown that keeps the send button
 * disabled. A successful bind stores the number, posts a MessageEvent and closes the screen.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import android.os.CountDownTimer
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dalimao.corelibrary.VerificationCodeInput
import com.orhanobut.logger.Logger
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.dialog.DialogUtil
import com.velmerex.shuilebao.utilities.KeyboardUtil
import com.velmerex.shuilebao.utilities.toast
import com.velmerex.shuilebao.viewmodels.UserViewModel
import org.greenrobot.eventbus.EventBus

class BindPhoneVerificationActivity : BaseActivity() {
    /**
     * The code input's completion callback fills this, and the Submit click reads it.
     */
    private var smsCode = ""
    private lateinit var userViewModel: UserViewModel
    private lateinit var argsPhone: String

    /**
     * Counts down 60 seconds in 1-second ticks. Each tick keeps the send button disabled and shows
     * the whole seconds left, so 42,300 ms remaining reads as 42s. onFinish restores the label and
     * colours and makes the button clickable again.
     */
    private val timer = object : CountDownTimer(60_000, 1_000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<AppCompatTextView>(R.id.tvSendVerification).isClickable = false
            findViewById<AppCompatTextView>(R.id.tvSendVerification).setBackgroundResource(R.drawable.background_full_gary2_radius22)
            findViewById<AppCompatTextView>(R.id.tvSendVerification).setTextColor(ContextCompat.getColor(this@BindPhoneVerificationActivity, R.color.colorFontGary2))
            findViewById<AppCompatTextView>(R.id.tvSendVerification).text = "${millisUntilFinished / 1000}s后重新发送"
        }

        override fun onFinish() {
            findViewById<AppCompatTextView>(R.id.tvSendVerification).setBackgroundResource(R.drawable.background_full_blue_radius22)
            findViewById<AppCompatTextView>(R.id.tvSendVerification).setTextColor(ContextCompat.getColor(this@BindPhoneVerificationActivity, android.R.color.white))
            findViewById<AppCompatTextView>(R.id.tvSendVerification).text = "获取验证码"
            findViewById<AppCompatTextView>(R.id.tvSendVerification).isClickable = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // LiveData delivers results only while this activity is at least started, and it drops
        // these observers when the activity is destroyed.
        userViewModel.getSmsData().observe(this, Observer { data -> dealSmsData(data) })
        userViewModel.getBindPhoneData().observe(this, Observer { data -> dealBindData(data) })

        findViewById<AppCompatTextView>(R.id.tvBindExplainLab).text = argsPhone
        // Sends the first code as soon as the screen opens, not again when it is recreated. This
        // relies on argsPhone already being set and the click listener from setupListener already
        // attached.
        if (savedInstanceState == null) findViewById<AppCompatTextView>(R.id.tvSendVerification).performClick()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from touching this activity's views after it is
        // destroyed.
        timer.cancel()
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_bind_phone_verifaction_code)
    }

    /**
     * errorCode 200 means the code was sent, and only then does the countdown start. A failed send
     * shows the server's message and leaves the button usable for an immediate retry.
     */
    private fun dealSmsData(data: BaseData<List<Any>>) {
        Logger.e("发送验证码结果-->$data")
        if (data.errorCode == 200) {
            timer.start()
            toast("验证码已发送")
        } else {
            toast(data.errorMsg)
        }
    }

    private fun dealBindData(data: BaseData<List<Any>>) {
        // Closes the loading dialog opened by the Submit click, whatever the outcome.
        DialogUtil.getInstance().hideLoadingDialog()
        if (data.errorCode == 200) {
            // Saves the bound number under sp_phone. The commit inside edit writes it
            // synchronously before the event is posted.
            WaterApp.instance().getSP().edit {
                putString("sp_phone", argsPhone)
                commit()
            }
            toast("绑定成功!")
            // Subscribers on the default EventBus recognise the bind by this event name; the
            // payload is null.
            EventBus.getDefault().post(MessageEvent("event_phone_bind_success", null))
            finish()
        } else {
            toast(data.errorMsg)
        }
    }

    override fun setupListener() {
        super.setupListener()
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.tvSendVerification).setOnClickListener {
            // Requests a code for the number with type login; the result arrives in dealSmsData.
            userViewModel.sendSms(argsPhone, "login")
        }
        findViewById<VerificationCodeInput>(R.id.verificationCode).setOnCompleteListener(object : VerificationCodeInput.Listener {
            override fun onComplete(smsCode: String?) {
                // Stores the completed code and enables Submit. Nothing disables Submit
                // afterwards, so a later press resends the last completed code.
                this@BindPhoneVerificationActivity.smsCode = smsCode!!

                findViewById<AppCompatTextView>(R.id.tvSubmit).isClickable = true
                findViewById<AppCompatTextView>(R.id.tvSubmit).setBackgroundResource(R.drawable.background_full_blue_radius22)
                findViewById<AppCompatTextView>(R.id.tvSubmit).setTextColor(ContextCompat.getColor(this@BindPhoneVerificationActivity, android.R.color.white))
            }
        })
        findViewById<AppCompatTextView>(R.id.tvSubmit).setOnClickListener {
            KeyboardUtil.getInstance().hideSoftInput(this@BindPhoneVerificationActivity, findViewById<VerificationCodeInput>(R.id.verificationCode))
            DialogUtil.getInstance().showLoadingDialog(this@BindPhoneVerificationActivity, "绑定中...")
            userViewModel.bindPhone(argsPhone, smsCode)
        }
        // Setting the listener made Submit clickable; it stays off until the code is complete.
        findViewById<AppCompatTextView>(R.id.tvSubmit).isClickable = false
    }

    override fun setupSubscriber() {
        super.setupSubscriber()
    }

    override fun getIntentData() {
        super.getIntentData()
        // A missing extra or key gives an empty string, so argsPhone is set even when no extras
        // arrive.
        argsPhone = intent.extras?.getString("args_phone", null) ?: ""
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
    }
}
