/*
 * Robolectric tests of the utility singletons the screens call. They cover StringUtil's life-type
 * mapping and Alipay auth-result parsing, TimeUtil's formatting of a countdown's milliseconds,
 * UIUtil's clipboard copy and install intent, and ToolUtil's login check. The login check depends
 * on the preferences that StandIn.logOut and StandIn.logIn write, so the last test logs out first
 * to start from a known state.
 */
package com.velmerex.shuilebao

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.velmerex.shuilebao.entity.AuthResult
import com.velmerex.shuilebao.ui.activitys.AboutActivity
import com.velmerex.shuilebao.ui.activitys.LoginWayActivity
import com.velmerex.shuilebao.utilities.StringUtil
import com.velmerex.shuilebao.utilities.TimeUtil
import com.velmerex.shuilebao.utilities.ToolUtil
import com.velmerex.shuilebao.utilities.UIUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.TimeZone

/** J42: the utilities the screens call. */
@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
    @Test
    fun lifeTypeBothWaysAndAlipayAuthResult() {
        val util = StringUtil.getInstance()
        assertEquals(listOf(1, 2, 3), listOf("舒缓", "正常", "紧张").map { util.getLifeType(it) })
        assertEquals(listOf("舒缓", "正常", "紧张"), listOf(1, 2, 3).map { util.getLifeTypeString(it) })
        // Unknown input falls back to the middle value both ways: "?" gives 2, and 0 gives "正常".
        assertEquals(2 to "正常", util.getLifeType("?") to util.getLifeTypeString(0))

        val raw = mapOf("resultStatus" to "9000", "memo" to "",
            "result" to "success=true&auth_code=\"A1\"&result_code=200&alipay_open_id=\"0x7\"&user_id=\"2088\"")
        // With true, the quoted values come back without their quotes ("A1", "0x7"); with false,
        // as the next line checks, alipay_open_id keeps them.
        assertEquals(AuthResult("9000", raw["result"], "", "0x7", "A1", "200"), util.getAuthResult(raw, true))
        assertEquals("\"0x7\"", util.getAuthResult(raw, false).alipayOpenId)
    }

    @Test
    fun countdownsShowTheTimeLeftInAnyZone() {
        val zone = TimeZone.getDefault()
        // Shanghai is eight hours ahead of UTC, so these checks show that formatDate does not use
        // the default zone. Formatted in Shanghai time, 3,723,000 ms would read 09:02:03, not
        // 01:02:03.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        try {
            // the drink countdown (mm:ss) and the red-packet countdown (HH:mm:ss) of DrinkWaterFragment
            assertEquals("34:30", TimeUtil.getInstance().formatDate(34 * 60_000L + 30_000, "mm:ss"))
            assertEquals("01:02:03", TimeUtil.getInstance().formatDate(3_723_000L, "HH:mm:ss"))
        } finally {
            // The default zone is JVM-wide, so it is put back even when an assertion fails.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun copyTextInstallApkAndCheckLogin() {
        // The login check below must start from no stored login.
        StandIn.logOut()
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        UIUtil.getInstance().copyText(activity, "AB12CD")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("AB12CD", clipboard.primaryClip!!.getItemAt(0).text.toString())

        val apk = File(activity.cacheDir, "update.apk").apply { writeBytes(byteArrayOf(0x50, 0x4b, 3, 4)) }
        UIUtil.getInstance().installApk(activity, apk)
        val install = shadowOf(activity).nextStartedActivity
        // file_paths.xml's cache-path "cache" maps the file into the provider's content:// uri
        assertEquals("content://com.velmerex.shuilebao.fileprovider/cache/update.apk", install.data.toString())
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        // When logged out, checkLogin answers false and sends the user to the login-way screen.
        assertFalse(ToolUtil.getInstance().checkLogin(activity))
        assertEquals(LoginWayActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Once logIn has written is_login and the token, checkLogin answers true and starts no
        // screen.
        StandIn.logIn()
        assertTrue(ToolUtil.getInstance().checkLogin(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
