/*
 * Runs the WeChat binding flow and has no screen of its own. onCreate subscribes to
 * UserViewModel's bind result, then asks the UMeng share SDK for WeChat platform info. When that
 * authorization completes, authListener saves the returned "uid" in weChatOpenid, shows a loading
 * dialog and sends the id to the view model. dealBindWeChat then receives the server reply, writes
 * or clears the "sp_wechat" preference and closes the page. An auth error or a cancel shows a
 * toast and closes the page.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.dialog.DialogUtil
import com.velmerex.shuilebao.utilities.toast
import com.velmerex.shuilebao.viewmodels.UserViewModel

//绑定微信
class BindWeChatActivity :BaseActivity() {
    /**
     * Holds the id sent for binding so that dealBindWeChat can store the same value once the
     * server confirms; it stays null until auth completes.
     */
    private var weChatOpenid :String? = null
    private lateinit var userViewModel : UserViewModel
    override fun setupView() {
        super.setupView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar.transparentStatusBar()
        // The model must be created before auth starts, because authListener calls userViewModel
        // when the SDK answers.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        userViewModel.getBindWeChatData().observe(this){
            dealBindWeChat(it)
        }
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        // The config is applied before getPlatformInfo so that this request uses it.
        UMShareAPI.get(this).setShareConfig(config)
        // The SDK answers later, through authListener.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener)
    }

    override fun setupListener() {
        super.setupListener()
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

    private val authListener = object : UMAuthListener{
        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onComplete(
            platform: SHARE_MEDIA,
            action: Int,
            data: MutableMap<String, String>
        ) {
            // Only a WeChat result starts binding; other platforms are ignored and the page stays
            // open.
            when (platform) {
                SHARE_MEDIA.WEIXIN -> {
                    DialogUtil.getInstance().showLoadingDialog(this@BindWeChatActivity,"正在绑定...")
                    //授权成功回调
                    weChatOpenid = data["uid"]
                    // If the map has no "uid", the nullable toString sends the text "null" while
                    // weChatOpenid stays null.
                    userViewModel.bindWeChat(data["uid"].toString())
                }
                else -> {
                }
            }
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            toast("失败：" + t.message)
            finish()
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            toast("取消了")
            finish()
        }
    }

    private fun dealBindWeChat(data:BaseData<List<Any>>){
        DialogUtil.getInstance().hideLoadingDialog()
        // A code of 200 counts as success; any other code clears the stored binding and shows the
        // server message.
        if (data.errorCode == 200){
            WaterApp.instance().getSP().edit().apply {
                putString("sp_wechat",weChatOpenid).commit()
                apply()
            }
        }else{
            WaterApp.instance().getSP().edit().apply {
                putString("sp_wechat",null).commit()
                apply()
            }
            toast(data.errorMsg)
        }
        // The page closes whatever the outcome.
        finish()
    }
}
