/*
 * Lets the user choose WeChat or phone login, but only after ticking an agreement checkbox whose
 * label links to the service agreement and privacy policy screens. For WeChat, the Umeng share SDK
 * is asked for the user's platform info, and authListener turns the reply into a
 * UserViewModel.weChatLogin call while a loading dialog shows. The view model's WeChat login
 * LiveData, observed from onCreate, feeds dealThirdLoginData. On success that stores the token,
 * pushes it into WebView cookies, broadcasts event_login_success and closes the screen. The phone
 * path only opens LoginPhoneActivity once the box is ticked.
 */
package com.velmerex.shuilebao.ui.activitys

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.orhanobut.logger.Logger
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.LoginResult
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.dialog.DialogUtil
import com.velmerex.shuilebao.utilities.toast
import com.velmerex.shuilebao.viewmodels.UserViewModel

import kotlinx.android.synthetic.main.activity_login_way.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class LoginWayActivity : BaseActivity() {


    /**
     * Used by both onCreate, which observes the WeChat login result, and authListener, which
     * starts the login, so it must be assigned before any WeChat callback can arrive.
     */
    private lateinit var userViewModel: UserViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]

        // The span offsets below are character indices into this string: 3 to 9 (end exclusive)
        // covers 《服务协议》 and 10 to its length 16 covers 《隐私条款》. Editing the text means moving these
        // numbers too.
        val s = "已同意《服务协议》和《隐私条款》"
        val sBuilder = SpannableStringBuilder(s)
        // Each clickable span opens its document screen and redraws its text in colorFontBlue
        // without the default underline.
        sBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity<ServiceAgreementActivity>()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@LoginWayActivity,R.color.colorFontBlue)
                ds.isUnderlineText = false
            }
        }, 3, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        sBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity<PrivacyPolicyActivity>()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@LoginWayActivity,R.color.colorFontBlue)
                ds.isUnderlineText = false
            }
        }, 10, sBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // These ForegroundColorSpans cover the same two ranges, so the link text is coloured even
        // apart from the ClickableSpan draw state.
        sBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this,R.color.colorFontBlue)), 3, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        sBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this,R.color.colorFontBlue)), 10, sBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        checkAgree.text = sBuilder
        // Without LinkMovementMethod the ClickableSpans would be drawn but would never receive
        // taps.
        checkAgree.movementMethod = LinkMovementMethod.getInstance()
        checkAgree.highlightColor = ContextCompat.getColor(this,R.color.colorFontBlue)

        // Every emission, success or failure, goes to dealThirdLoginData, and delivery follows
        // this activity's lifecycle.
        userViewModel.getWeChatLoginData().observe(this, Observer { dealThirdLoginData(it) })
    }

    override fun setupView() {
        super.setupView()
        // checkAgree and the other synthetic views used in onCreate and setupListener resolve
        // against this layout, so it must be set before they are touched.
        setContentView(R.layout.activity_login_way)
    }

    /**
     * Success is judged only by data.value being non-null; otherwise errorMsg is toasted and the
     * screen stays open for another try. The loading dialog shown in authListener is hidden first
     * in both cases.
     */
    private fun dealThirdLoginData(data: BaseData<LoginResult>) {
        DialogUtil.getInstance().hideLoadingDialog()
        if (data.value != null) {
            // Saves the token under sp_token and sets is_login to true in the app's shared
            // preferences before the cookie sync and the success event.
            val edit = WaterApp.instance().getSP().edit()
            edit.putString("sp_token", data.value?.token)
            edit.putBoolean("is_login", true)
            edit.commit()
            edit.apply()

            syncCookies(data.value?.token!!)

            toast("登录成功!")
            // This activity's own onMessageEvent also finishes on this event type.
            EventBus.getDefault().post(MessageEvent("event_login_success", null))

            finish()
        } else {
            toast(data.errorMsg)
        }
    }

    override fun setupListener() {
        super.setupListener()

        ivBack.setOnClickListener {
            finish()
        }



        tvLoginWeChat.setOnClickListener {
            // Both login buttons refuse to go on until the agreement box is ticked, and they show
            // the same toast.
            if(!checkAgree.isChecked) {
                toast("需先同意《服务协议》和《隐私条款》")
                return@setOnClickListener
            }

            val cfg = UMShareConfig()
            // Asks for authorization on user-info fetches and applies this config to UMShareAPI
            // before getPlatformInfo, whose answer arrives in authListener.
            cfg.isNeedAuthOnGetUserInfo(true)
            UMShareAPI.get(this).setShareConfig(cfg)

            var umShareAPI = UMShareAPI.get(this)
            umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener)
        }
        tvLoginPhoto.setOnClickListener {
            if(!checkAgree.isChecked) {
                toast("需先同意《服务协议》和《隐私条款》")
                return@setOnClickListener
            }
            startActivity<LoginPhoneActivity>()
        }

    }

    /**
     * Receives the Umeng SDK callbacks for the WeChat request. Completions are acted on only for
     * WEIXIN, and a missing uid, screen_name or profile_image_url becomes an empty string. Errors
     * and cancellation only toast, because the loading dialog is shown only on completion.
     */
    private var authListener = object : UMAuthListener {
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
            when (platform) {
                SHARE_MEDIA.WEIXIN -> {
                    Logger.e("授权信息-->${data.keys}")
                    // "男" maps to 1, "女" to 2, a numeric gender is shifted up by one, anything
                    // else (empty or missing) counts as 0
                    val sex: Int = when (data["gender"]) {
                        "男" -> 1
                        "女" -> 2
                        else -> (data["gender"]?.toIntOrNull() ?: 0) + 1
                    }
                    Logger.e(sex.toString())

                    DialogUtil.getInstance().showLoadingDialog(this@LoginWayActivity, "登录中...")
                    userViewModel.weChatLogin(data["uid"].orEmpty(), data["screen_name"].orEmpty(), data["profile_image_url"].orEmpty(), sex)
                }
            }
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            toast("失败：${t.message}")

        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            toast("取消了")
        }

        override fun onStart(platform: SHARE_MEDIA) {
        }
    }

    /**
     * Hands activity results to UMShareAPI so the SDK can finish the WeChat flow and call
     * authListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    override fun setupSubscriber() {
        super.setupSubscriber()
    }

    override fun getIntentData() {
        super.getIntentData()
    }


    /**
     * Clears every cookie in the WebView store, then sets token=<token> for each in-app page URL,
     * marking all but the first Secure. Any exception is printed and swallowed, so the rest of
     * dealThirdLoginData still runs.
     */
    private fun syncCookies(token: String) {
        try {
            CookieSyncManager.createInstance(this)
            val instance = CookieManager.getInstance()
            instance.setAcceptCookie(true)
            instance.removeAllCookie()
            instance.setCookie("https://api.app-host.example/html/html/problems.html", "token=$token")
            instance.setCookie("https://203.0.113.10/html/html/mywallet.html", "token=$token; Secure")
            instance.setCookie("https://203.0.113.10/html/html/novel.html", "token=$token; Secure")
            instance.setCookie("https://203.0.113.10/html/html/novelDetail.html", "token=$token; Secure")

            instance.setCookie("https://203.0.113.10/html/html/withdrawal.html", "token=$token; Secure")
            instance.setCookie("https://203.0.113.10/html/html/withdrawalDetail.html", "token=$token; Secure")
            // Flushes the cookie store so pages opened afterwards see the new token.
            CookieSyncManager.getInstance().sync()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Closes this screen when event_login_success reaches it, for instance after its own WeChat
     * login; other event types fall through with no action.
     */
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)

        when (event.type) {
            "event_login_success" -> {
                // 登录成功
                finish()
            }
        }
    }

}
