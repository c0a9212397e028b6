/*
 * Runs the settings screen: it shows the app version and disk cache size, and lets the user check
 * for updates, clear the cache, log out or open the about, user info and question screens. A
 * version check is a round trip: the click handler shows a loading dialog and asks
 * versionViewModel to load data, and the LiveData observed in onCreate hands the result to
 * dealVersionData. The "is_login" flag in WaterApp's shared preferences sets whether the logout
 * entry looks active, and logging out clears that flag and posts an "event_logout" MessageEvent.
 * onCreate uses tvLogOut right after super.onCreate, so the layout must already be set by then.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.entity.VersionInfo
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.dialog.DialogUtil
import com.velmerex.shuilebao.utilities.ToolUtil
import com.velmerex.shuilebao.utilities.UIUtil
import com.velmerex.shuilebao.utilities.toast
import com.velmerex.shuilebao.viewmodels.VersionViewModel
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity() {

    /**
     * Assigned in onCreate; the version-check click handler calls into it, so it must not be used
     * before onCreate.
     */
    private lateinit var versionViewModel: VersionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        versionViewModel =
            ViewModelProvider(this@SettingActivity).get(VersionViewModel::class.java)
        // Registered once, bound to this activity's lifecycle, before any click can start a
        // request, so every later result reaches dealVersionData.
        versionViewModel.getVersionUpdateData()
            .observe(this@SettingActivity, Observer<BaseData<VersionInfo>> {
                dealVersionData(it)
            })

        // A missing key counts as logged out.
        if (!WaterApp.instance().getSP().getBoolean("is_login", false)) {
            tvLogOut.isClickable = false
            tvLogOut.setTextColor(ContextCompat.getColor(this, R.color.colorFontHint))
        } else {
            tvLogOut.isClickable = true
            tvLogOut.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        }

        // The cache label below uses integer division, so 5,500,000 bytes shows "5MB" and anything
        // under 1,048,576 bytes shows "0MB".
        tvCheckVersionValue.text = AppUtils.getAppVersionName()
        // cache size is reported in bytes
        tvClearCachingValue.text = (CacheDiskUtils.getInstance().cacheSize / 1024 / 1024).toString()+"MB"
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_setting)
        tvTitle.text = "设置"
    }

    /**
     * Hides the loading dialog on every outcome, then shows the update dialog only when errorCode
     * is 200 and a VersionInfo is present; any other response shows errorMsg as a toast.
     */
    private fun dealVersionData(info: BaseData<VersionInfo>) {
        DialogUtil.getInstance().hideLoadingDialog()
        if (info.errorCode == 200 && info.value != null) {
            DialogUtil.getInstance().showUpdateDialog(this@SettingActivity, info.value!!, {
            })
        } else {
            toast(info.errorMsg)
        }
    }

    override fun setupListener() {
        super.setupListener()
        ivBack.setOnClickListener { finish() }
        tvAbout.setOnClickListener {
            startActivity<AboutActivity>()
        }
        tvUserInfo.setOnClickListener {
            // User info opens only when checkLogin returns true.
            if (ToolUtil.getInstance().checkLogin(this@SettingActivity))
                startActivity<UserInfoActivity>()
        }
        tvQuestion.setOnClickListener {
            startActivity<QuestionActivity>()
        }
        tvContact.setOnClickListener {
            // Copies the fixed group number to the clipboard and confirms it with a toast.
            UIUtil.getInstance().copyText(this, "123456789")
            toast("QQ群账号已复制")
        }
        tvClearCaching.setOnClickListener {
            // The label is reset only inside the dialog's callback; the cache size is not measured
            // again here.
            DialogUtil.getInstance().showClearCacheDialog(this@SettingActivity, {
                tvClearCachingValue.text = "0MB"
            })
        }
        tvCheckVersion.setOnClickListener {
            // The loading dialog shown here is the one dealVersionData hides when the result
            // arrives.
            runOnUiThread {
                DialogUtil.getInstance().showLoadingDialog(this@SettingActivity, "版本检查更新中")
            }
            // The current version name is sent to the ViewModel; the answer comes back through the
            // observer set up in onCreate.
            versionViewModel.loadVersionData(AppUtils.getAppVersionName())

        }
        tvLogOut.setOnClickListener {
            DialogUtil.getInstance().showLogoutDialog(this@SettingActivity, {
                runOnUiThread {
                    // Clears the session: is_login becomes false, token and avatar become empty
                    // strings, and the other profile keys are set to null.
                    WaterApp.instance().getSP().edit {
                        putBoolean("is_login", false)
                        putString("sp_token", "")
                        putString("sp_nick_name", null)
                        putString("sp_push_code", null)
                        putString("sp_avatar", "")
                        putString("sp_phone", null)
                        putString("sp_wechat", null)
                        putString("sp_alipay", null)
                        commit()
                    }
                    toast("已退出登录!")
                    // Other EventBus subscribers are told about the logout before this screen
                    // closes.
                    EventBus.getDefault().post(MessageEvent("event_logout", null))
                    finish()
                }
            })
        }
    }

    /**
     * This override and the two after it only delegate to BaseActivity.
     */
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
