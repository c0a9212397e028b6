/*
 * Shows the signed-in user's profile (avatar, nickname, invite code) from shared preferences and
 * lets the user bind a phone, WeChat or Alipay account. A WeChat bind goes from the row tap
 * through UMShareAPI to authListener, then to userViewModel.bindWeChat, and the result comes back
 * to dealBindWeChat. An Alipay bind first fetches a signature (getAlipaySign →
 * dealAlipaySignData), runs AuthTask on a worker thread, and hands the result to mHandler, which
 * calls bindAlipay; dealAlipayBindData then handles the reply. The openid fields carry the account
 * id from the auth step to the bind reply, where it is written to preferences.
 */
package com.velmerex.shuilebao.ui.activitys

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Base64
import androidx.lifecycle.ViewModelProvider
import com.alipay.sdk.app.AuthTask
import com.bumptech.glide.Glide
import com.orhanobut.logger.Logger
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.entity.AlipaySignResult
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.entity.VersionInfo
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.dialog.DialogUtil
import com.velmerex.shuilebao.utilities.OrderInfoUtil2_0
import com.velmerex.shuilebao.utilities.StringUtil
import com.velmerex.shuilebao.utilities.toast
import com.velmerex.shuilebao.viewmodels.UserViewModel
import com.velmerex.shuilebao.viewmodels.VersionViewModel
import kotlinx.android.synthetic.main.activity_user_info.*
import org.jetbrains.anko.startActivity

class UserInfoActivity : BaseActivity() {

    /**
     * Set in authListener before bindWeChat runs, and read by dealBindWeChat to store and display
     * the id once the server accepts it.
     */
    private var weChatOpenid: String? = null
    /**
     * Set in mHandler after a successful Alipay auth, and read by dealAlipayBindData in the same
     * way.
     */
    private var alipayOpenid: String? = null
    companion object {
//        商户PID
        private val PARTNER = "YOUR_ALIPAY_PID"
//        应用ID
        private val APP_ID = "YOUR_ALIPAY_APP_ID"

        /**
         * Tag in Message.what that marks the worker thread's Alipay auth result so handleMessage
         * can pick it out.
         */
        private val SDK_AUTH_FLAG = 2
    }

    /**
     * 获取授权信息的Hander
     */
    @SuppressLint("HandlerLeak")
    private var mHandler: Handler = object : Handler() {
        @SuppressWarnings("unused")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_AUTH_FLAG -> {
                    // The cast is unchecked; it relies on the runnable in dealAlipaySignData
                    // putting authV2's map into msg.obj.
                    val authResultMap = msg.obj as Map<String, String>
                    val authResult =
                        StringUtil.getInstance().getAuthResult(authResultMap, true)
                    Logger.e("支付宝授权原结果-->$authResultMap")
                    Logger.e("支付宝授权信息-->$authResult")
                    // Only resultStatus "9000" together with resultCode "200" counts as success;
                    // any other pair is just logged.
                    if (authResult.resultStatus == "9000" && authResult.resultCode == "200"
                    ) {
                        Logger.e("支付宝授权成功-->${authResult.alipayOpenId}")
                        toast("授权成功!")
                        alipayOpenid = authResult.alipayOpenId
                        DialogUtil.getInstance().showLoadingDialog(this@UserInfoActivity, "正在绑定...")
                        // The !! throws if the auth result carries no openid even though the
                        // status check passed.
                        userViewModel.bindAlipay(authResult.alipayOpenId!!)
                    } else {
                        Logger.e("支付宝授权失败")
                    }
                }
            }
        }
    }

    private var authListener = object : UMAuthListener {
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            when (platform) {
                SHARE_MEDIA.WEIXIN ->
                {
                    DialogUtil.getInstance().showLoadingDialog(this@UserInfoActivity, "正在绑定...")
                    // The "uid" entry of the platform data is used as the WeChat id; if it is
                    // missing, toString() sends the text "null" to the server while weChatOpenid
                    // stays null.
                    weChatOpenid = data["uid"]
                    userViewModel.bindWeChat(data["uid"].toString())
                }
                else -> {
                }
            }
        }

        override fun onError(
            platform: SHARE_MEDIA,
            action: Int,
            t: Throwable
        ) {
            toast("失败：" + t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            toast("取消了")
        }

        override fun onStart(platform: SHARE_MEDIA) {

        }

    }

    private lateinit var userViewModel: UserViewModel
    private lateinit var versionViewModel: VersionViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All view-model setup and profile filling run 30 ms after onCreate. The click handlers
        // that use userViewModel depend on this having already run, because the lateinit access
        // throws until then.
        Handler().postDelayed({
            userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
            versionViewModel = ViewModelProvider(this).get(VersionViewModel::class.java)
            userViewModel.getBindWeChatData().observe(this) {
                dealBindWeChat(it)
            }
            versionViewModel.getVersionUpdateData().observe(this) {
                dealVersionData(it)
            }
            userViewModel.getAlipaySignData().observe(this) {
                dealAlipaySignData(it)
            }
            userViewModel.getBindAlipayData().observe(this) {
                dealAlipayBindData(it)
            }
            Glide
                .with(this)
                .load(WaterApp.instance().getSP().getString("sp_avatar", ""))
                .placeholder(R.mipmap.default_head)
                .into(ivAvatar)
            tvUserNameValue.text = WaterApp.instance().getSP().getString("sp_nick_name", "")
            tvInviteCodeValue.text = WaterApp.instance().getSP().getString("sp_push_code", "")
            // These labels depend only on whether the preference key exists, so any stored value,
            // even an empty one, shows "已绑定".
            tvPhoneValue.text =
                if (WaterApp.instance().getSP().getString("sp_phone", null) != null) "已绑定" else "去绑定"
            tvWeChatValue.text =
                if (WaterApp.instance().getSP().getString("sp_wechat", null) != null) "已绑定" else "去绑定"
            tvAlipayValue.text =
                if (WaterApp.instance().getSP().getString("sp_alipay", null) != null) "已绑定" else "去绑定"
        }, 30)
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_user_info)
        tvTitle.text = "个人中心"
    }

    override fun setupListener() {
        super.setupListener()
        ivBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Hides the loading dialog opened in authListener. On error code 200 it saves weChatOpenid to
     * sp_wechat; on any other code it clears the key and shows the server message.
     */
    fun dealBindWeChat(data: BaseData<List<Any>>) {
        DialogUtil.getInstance().hideLoadingDialog()
        if(data.errorCode == 200){
            val editor = WaterApp.instance().getSP().edit()
            editor.putString("sp_wechat",weChatOpenid).commit()
            editor.apply()
            // The label becomes the id itself, not "已绑定". Because the click handler only acts when
            // the text equals "去绑定", this stops a second bind; a null id falls back to "去绑定".
            tvWeChatValue.text = weChatOpenid ?: "去绑定"
        }else{
            val editor = WaterApp.instance().getSP().edit()
            editor.putString("sp_wechat",null).commit()
            editor.apply()
            toast(data.errorMsg)
        }
    }

    /**
     * On code 200 with a value, target_id is Base64-decoded into the third argument of the auth
     * map. The built parameter string is then joined with the server's sign and passed to authV2.
     * Otherwise it only shows the error message.
     */
    fun dealAlipaySignData(data: BaseData<AlipaySignResult>) {
        DialogUtil.getInstance().hideLoadingDialog()
        if(data.errorCode == 200 && data.value != null){
            val authInfoMap =
                OrderInfoUtil2_0.buildAuthInfoMap(
                    PARTNER,
                    APP_ID,
                    String(Base64.decode(data.value!!.target_id,Base64.DEFAULT)),
                    true
                )
            val info = OrderInfoUtil2_0.buildOrderParam(authInfoMap)

            // 授权调用会阻塞，放到子线程执行，结果通过 mHandler 回传
            val runnable = Runnable {
                val authTask = AuthTask(this)
                val authResultMap = authTask.authV2(info+data.value!!.sign, true)
                val msg = Message()
                msg.what = SDK_AUTH_FLAG
                msg.obj = authResultMap
                mHandler.sendMessage(msg)
            }
            val authThread = Thread(runnable)
            authThread.start()
        }else{
            toast(data.errorMsg)
        }
    }

    /**
     * Same pattern as dealBindWeChat, using sp_alipay and alipayOpenid; it also hides the
     * "正在绑定..." dialog opened in mHandler.
     */
    fun dealAlipayBindData(data: BaseData<List<Any>>) {
        DialogUtil.getInstance().hideLoadingDialog()
        if(data.errorCode == 200){
            val editor = WaterApp.instance().getSP().edit()
            editor.putString("sp_alipay",alipayOpenid).commit()
            editor.apply()
            tvAlipayValue.text = alipayOpenid ?: "去绑定"
        }else{
            val editor = WaterApp.instance().getSP().edit()
            editor.putString("sp_alipay",null).commit()
            editor.apply()
            toast(data.errorMsg)
        }
    }

    /**
     * Shows the update dialog whenever the response has a value; the dialog's callback does
     * nothing here.
     */
    fun dealVersionData(data: BaseData<VersionInfo>) {
        if(data.value != null){
            DialogUtil.getInstance().showUpdateDialog(this, data.value!!){
            }
        }
    }


    override fun setupSubscriber() {
        super.setupSubscriber()

        ivBack.setOnClickListener {
            finish()
        }

        // Each bind row only acts while its label reads "去绑定", so the label text works as the
        // bound/unbound state.
        layoutPhone.setOnClickListener {
            if(tvPhoneValue.text.toString() == "去绑定") {
                startActivity<BindPhoneActivity>()
            }
        }

        layoutWeChat.setOnClickListener {
            if(tvWeChatValue.text.toString() == "去绑定") {
                val config = UMShareConfig()
                // Asks UMShareAPI to authorize before it fetches user info, so onComplete receives
                // authorized platform data.
                config.isNeedAuthOnGetUserInfo(true)
                UMShareAPI.get(this).setShareConfig(config)
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener)
            }
        }

        layoutAlipay.setOnClickListener {
            if(tvAlipayValue.text.toString() == "去绑定") {
                // The dialog stays up until dealAlipaySignData hides it.
                DialogUtil.getInstance().showLoadingDialog(this, "处理中...")
                userViewModel.getAlipaySign()
            }
        }

        layoutUserName.setOnClickListener {
            startActivity<ChangeNikeNameActivity>()
        }
    }

    override fun getIntentData() {
        super.getIntentData()
    }

    /**
     * Other screens signal a successful bind, and the matching label is re-read from preferences.
     * Only WeChat and phone events are handled.
     */
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when(event.type){
            "event_wechat_bind_success" -> {
                tvWeChatValue.text =  WaterApp.instance().getSP().getString("sp_wechat", null)?: "去绑定"
            }
            "event_phone_bind_success" -> {
                tvPhoneValue.text =  WaterApp.instance().getSP().getString("sp_phone", null)?: "去绑定"
            }
        }
    }
}
