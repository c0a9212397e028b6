/*
 * Checks the settings, about and video screens, building each activity on its own. The settings
 * test seeds the disk cache, reads the version and cache labels, taps each entry and clears the
 * cache through its dialog. The version test compares the update dialog with StandIn's app_update
 * answer. It then sets the installed version to the latest and expects a toast instead of the
 * dialog.
 */
package com.velmerex.shuilebao

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.edit
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.CacheDiskUtils
import com.velmerex.shuilebao.ui.activitys.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J34, J35 and J40: settings, about and the video screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun settingsShowsVersionAndCacheAndOpensItsEntries() {
        StandIn.logOut()
        // 3 × 1024 × 1024 + 1 = 3,145,729 bytes, one byte over 3 MB, which the label must still
        // show as 3MB.
        CacheDiskUtils.getInstance().put("settings-test", ByteArray(3 * 1024 * 1024 + 1))
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("1.0.0", settings.text(R.id.tvCheckVersionValue))
        assertEquals("3MB", settings.text(R.id.tvClearCachingValue))
        assertEquals(AboutActivity::class.java.name, settings.tap(R.id.tvAbout))
        assertEquals(QuestionActivity::class.java.name, settings.tap(R.id.tvQuestion))
        assertEquals(LoginWayActivity::class.java.name, settings.tap(R.id.tvUserInfo))
        // Writing is_login straight to shared preferences, with no login request, switches the
        // user info entry from the login screen to UserInfoActivity.
        WaterApp.instance().getSP().edit(commit = true) { putBoolean("is_login", true) }
        assertEquals(UserInfoActivity::class.java.name, settings.tap(R.id.tvUserInfo))

        settings.tap(R.id.tvContact)
        val clipboard = settings.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("QQ群账号已复制", ShadowToast.getTextOfLatestToast())

        settings.tap(R.id.tvClearCaching)
        // Confirming the dialog must empty CacheDiskUtils, set the label to 0MB and dismiss the
        // dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvClearCacheSubmit).performClick()
        assertEquals("0MB", settings.text(R.id.tvClearCachingValue))
        assertEquals(0L, CacheDiskUtils.getInstance().cacheSize)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun checkVersionOffersTheUpdateOrShowsTheServersMsg() {
        StandIn.logOut()
        // The app_update answer for version 1.0.0 on android is fetched first, giving the uplog
        // and down_url the dialog must use.
        val latest = StandIn.call("app_update", """{"v":"1.0.0","type":"android"}""").getJSONObject("data")
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.tap(R.id.tvCheckVersion)
        StandIn.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvUpdateUpdate) != null }
        val update = ShadowDialog.getLatestDialog()
        // The dialog shows uplog with each <br> turned into a line break.
        assertEquals(latest.getString("uplog").replace("<br>", "\n"),
            update.findViewById<TextView>(R.id.tvVersionDescription).text.toString())
        update.findViewById<View>(R.id.tvUpdateUpdate).performClick()
        // The update button opens down_url with ACTION_VIEW.
        val download = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals(latest.getString("down_url"), download.dataString)

        // the installed version is the latest one
        shadowOf(settings.packageManager).getInternalMutablePackageInfo(settings.packageName).versionName = latest.getString("v")
        settings.tap(R.id.tvCheckVersion)
        // With the installed version equal to v, no dialog is expected, only the toast.
        StandIn.waitFor { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
    }

    @Test
    fun aboutShowsVersionAndOpensAgreementAndPolicy() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("1.0.0", about.text(R.id.tvAppVersion))
        assertEquals(ServiceAgreementActivity::class.java.name, about.tap(R.id.tvServiceAgreement))
        assertEquals(PrivacyPolicyActivity::class.java.name, about.tap(R.id.tvPrivacyPolicy))
    }

    @Test
    fun videoActivityOpens() {
        val video = Robolectric.buildActivity(VideoActivity::class.java).setup().get()
        // Setup must leave the video screen resumed and not finishing.
        assertEquals(Lifecycle.State.RESUMED, video.lifecycle.currentState)
        assertFalse(video.isFinishing)
    }
}
