/*
 * Handles sign-in by phone number and SMS code. Typing a phone number enables the send button,
 * which asks UserViewModel for a code. An SMS result with code 200 starts a 60-second countdown
 * that locks the button. Finishing the code input enables login, which sends the phone and code to
 * UserViewModel. A successful login result saves the token in shared preferences, copies it into
 * WebView cookies, broadcasts a success event over EventBus and closes the screen.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dalimao.corelibrary.VerificationCodeInput
import com.orhanobut.logger.Logger
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.LoginResult
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.dialog.DialogUtil
import com.velmerex.shuilebao.utilities.KeyboardUtil
import com.velmerex.shuilebao.utilities.toast
import com.velmerex.shuilebao.viewmodels.UserViewModel
import kotlinx.android.synthetic.main.activity_login_phone.*
import org.greenrobot.eventbus.EventBus

class LoginPhoneActivity : BaseActivity() {
    /**
     * Holds the code from the last completed input. It stays empty until onComplete fires, and
     * login sends whatever it holds.
     */
    private var smsCode = ""
    private lateinit var userViewModel: UserViewModel
    /**
     * Counts down 60 seconds in 1-second ticks. Each tick keeps the send button unclickable and
     * grey and shows the whole seconds left, so 59000 ms shows 59. onFinish restores the blue,
     * clickable button.
     */
    private val timer = object : CountDownTimer(60 * 1000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            tvSendVerification.isClickable = false
            tvSendVerification.setBackgroundResource(R.drawable.background_full_gary2_radius22)
            tvSendVerification.setTextColor(ContextCompat.getColor(this@LoginPhoneActivity, R.color.colorFontGary2))
            tvSendVerification.text = "${(millisUntilFinished / 1000)}s后重新发送"
        }

        override fun onFinish() {
            tvSendVerification.setBackgroundResource(R.drawable.background_full_blue_radius22)
            tvSendVerification.setTextColor(ContextCompat.getColor(this@LoginPhoneActivity, android.R.color.white))
            tvSendVerification.text = "获取验证码"
            tvSendVerification.isClickable = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both observers are tied to this activity's lifecycle, so login and SMS results only
        // reach the handlers while the screen is active.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        userViewModel.getLoginData().observe(
            this,
            Observer { dealLoginData(it) })
        userViewModel.getSmsData().observe(this, Observer {
            dealSmsData(it)
        })
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_login_phone)
    }

    /**
     * Hides the loading dialog in both branches, because the login click showed it. A non-null
     * value counts as success whatever errorCode holds. A null value only shows errorMsg and keeps
     * the screen open for another try.
     */
    private fun dealLoginData(data: BaseData<LoginResult>) {
        DialogUtil.getInstance().hideLoadingDialog()
        if (data.value != null) {
            // The token and login flag go into the app's shared preferences before the cookies are
            // set and the success event is posted, so listeners of the event can read them.
            val shared = WaterApp.instance().getSP().edit()
            shared.putString("sp_token", data.value!!.token)
            shared.putBoolean("is_login", true)
            shared.commit()
            shared.apply()
            syncCookies(data.value!!.token)

            toast("登录成功!")
            EventBus.getDefault().post(MessageEvent("event_login_success", null))
            finish()
        } else {
           toast(data.errorMsg)
        }
    }

    /**
     * Only errorCode 200 starts the countdown. Any other code leaves the send button as it was so
     * the user can retry at once.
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


    override fun setupListener() {
        super.setupListener()
        // Completing every digit of the code input stores it and turns the login button blue and
        // clickable.
        verificationCode.setOnCompleteListener(object : VerificationCodeInput.Listener {
            override fun onComplete(content: String) {
                smsCode = content
                tvLogin.setBackgroundResource(R.drawable.background_full_blue_radius22)
                tvLogin.setTextColor(ContextCompat.getColor(this@LoginPhoneActivity, android.R.color.white))
                tvLogin.isClickable = true
            }
        })
        editPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // The send button is enabled whenever the phone field is non-empty. No length or
                // format check is made here.
                if (editable.isNullOrEmpty()) {
                    tvSendVerification.isClickable = false
                    tvSendVerification.setTextColor(ContextCompat.getColor(this@LoginPhoneActivity, R.color.colorFontGary2))
                    tvSendVerification.setBackgroundResource(R.drawable.background_full_gary2_radius22)
                } else {
                    tvSendVerification.isClickable = true
                    tvSendVerification.setTextColor(ContextCompat.getColor(this@LoginPhoneActivity, android.R.color.white))
                    tvSendVerification.setBackgroundResource(R.drawable.background_full_blue_radius22)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        tvSendVerification.setOnClickListener {
            // Sends the raw phone text with the "login" type. The outcome comes back through the
            // getSmsData observer to dealSmsData.
            userViewModel.sendSms(editPhone.text.toString(), "login")
        }
        tvLogin.setOnClickListener {
            // The keyboard is hidden and the loading dialog shown before the request.
            // dealLoginData hides the dialog when the result arrives.
            KeyboardUtil.getInstance().hideSoftInput(this,editPhone)
            DialogUtil.getInstance().showLoadingDialog(this,"登录中...")
            userViewModel.login(editPhone.text.toString(),smsCode)
        }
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

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from updating the view after the activity is destroyed.
        timer.cancel()
    }

    /**
     * Copies the login token into the WebView cookie store so the listed web pages receive it.
     * Every existing cookie is removed first, then the same token cookie is set on each page URL
     * and synced. Any exception is printed and swallowed, so a cookie failure does not stop the
     * login from completing.
     */
    private fun syncCookies(token: String) {
        try {
            CookieSyncManager.createInstance(this)
            val cookieManager: CookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // 移除
            cookieManager.removeAllCookie()
            val cookieValue = "token=$token; Secure"
            val host = "https://api.app-host.example/html/html/problems.html"
            cookieManager.setCookie(host, cookieValue)
            var url = "https://203.0.113.10/html/html/mywallet.html"
            cookieManager.setCookie(url,cookieValue)
            url = "https://203.0.113.10/html/html/novel.html"
            cookieManager.setCookie(url,cookieValue)
            url = "https://203.0.113.10/html/html/novelDetail.html"
            cookieManager.setCookie(url,cookieValue)
            url = "https://203.0.113.10/html/html/withdrawal.html"
            cookieManager.setCookie(url,cookieValue)
            url = "https://203.0.113.10/html/html/withdrawalDetail.html"
            cookieManager.setCookie(url,cookieValue)
            CookieSyncManager.getInstance().sync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
