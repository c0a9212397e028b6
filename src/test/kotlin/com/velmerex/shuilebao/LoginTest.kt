/*
 * Covers logging in from LoginWayActivity and LoginPhoneActivity, and WXEntryActivity's handling
 * of WeChat's answer, under Robolectric. Each login test first logs out through StandIn. Success
 * is checked through the shared preferences is_login and sp_token, the toast, the token cookie
 * (which must be set for https pages only) and the user StandIn reports for the stored token. The
 * WeChat login tests set system properties before the tap and clear them in finally, so no later
 * test sees them. The callback test sends WeChat's answer through the SDK's message channel and
 * checks the entry screen's toast and finish.
 */
package com.velmerex.shuilebao

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.TextView
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.velmerex.shuilebao.ui.activitys.LoginPhoneActivity
import com.velmerex.shuilebao.ui.activitys.LoginWayActivity
import com.velmerex.shuilebao.wxapi.WXEntryActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** J23, J24 and J39: the ways to log in, and WeChat's answer. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * The code box holds one EditText per digit. The i-th character of code goes into the i-th
     * child, so a code longer than the box's children throws.
     */
    private fun typeCode(input: ViewGroup, code: String) =
        code.forEachIndexed { i, c -> (input.getChildAt(i) as EditText).setText(c.toString()) }

    @Test
    fun loginWayNeedsTheAgreementThenLogsInByWeChatOrOpensPhoneLogin() {
        StandIn.logOut()
        // System.nanoTime makes the WeChat uid new on each run, so the user found for the token
        // below is the one this login made.
        val uid = "oWxLogin" + System.nanoTime()
        System.setProperty("umeng.wechat.uid", uid)
        try {
            val way = Robolectric.buildActivity(LoginWayActivity::class.java).setup().get()
            // Before the agreement box is ticked, neither way may start anything and the WeChat
            // tap only toasts. Idling the looper lets any posted work run before is_login is
            // checked.
            way.findViewById<View>(R.id.tvLoginPhoto).performClick()
            way.findViewById<View>(R.id.tvLoginWeChat).performClick()
            assertEquals("需先同意《服务协议》和《隐私条款》", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(way).nextStartedActivity)
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(WaterApp.instance().getSP().getBoolean("is_login", false))

            way.findViewById<View>(R.id.checkAgree).performClick()
            way.findViewById<View>(R.id.tvLoginPhoto).performClick()
            assertEquals(LoginPhoneActivity::class.java.name, shadowOf(way).nextStartedActivity.component!!.className)
            way.findViewById<View>(R.id.tvLoginWeChat).performClick()
            StandIn.waitFor { way.isFinishing }
            assertEquals("登录成功!", ShadowToast.getTextOfLatestToast())
            val sp = WaterApp.instance().getSP()
            assertTrue(sp.getBoolean("is_login", false))
            val token = sp.getString("sp_token", "")!!
            // The token cookie is set for the https page only; the http form of the same address
            // must get none.
            assertEquals("token=$token", CookieManager.getInstance().getCookie("https://203.0.113.10/html/html/withdrawal.html"))
            assertNull(CookieManager.getInstance().getCookie("http://203.0.113.10/html/html/withdrawal.html"))
            val user = StandIn.user(token)
            assertEquals(uid, user.getString("wechat"))
            assertEquals("微信用户", user.getString("nickname"))
            assertEquals(1, user.getInt("gender"))
        } finally {
            System.clearProperty("umeng.wechat.uid")
        }
    }

    @Test
    fun weChatAccountWithoutGenderStillLogsIn() {
        StandIn.logOut()
        // An empty gender property is the case under test: the login must still finish and set
        // is_login.
        System.setProperty("umeng.wechat.gender", "")
        try {
            val way = Robolectric.buildActivity(LoginWayActivity::class.java).setup().get()
            way.findViewById<View>(R.id.checkAgree).performClick()
            way.findViewById<View>(R.id.tvLoginWeChat).performClick()
            StandIn.waitFor { way.isFinishing }
            assertTrue(WaterApp.instance().getSP().getBoolean("is_login", false))
        } finally {
            System.clearProperty("umeng.wechat.gender")
        }
    }

    @Test
    fun phoneLoginSendsCodeCountsDownAndLogsInOrShowsTheRefusal() {
        StandIn.logOut()
        val way = Robolectric.buildActivity(LoginWayActivity::class.java).setup().get()
        val phone = Robolectric.buildActivity(LoginPhoneActivity::class.java).setup().get()
        val mobile = StandIn.newMobile()
        phone.findViewById<EditText>(R.id.editPhone).setText(mobile)
        val send = phone.findViewById<TextView>(R.id.tvSendVerification)
        send.performClick()
        // The button's text turns into the countdown once the code request is answered, and the
        // button stays unclickable meanwhile.
        StandIn.waitFor { send.text.endsWith("s后重新发送") }
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast())
        assertFalse(send.isClickable)
        val code = StandIn.smsCode(mobile)

        val input = phone.findViewById<ViewGroup>(R.id.verificationCode)
        // A code that is surely wrong: the right one plus one, kept to four digits. For example,
        // 0420 becomes 0421 and 9999 wraps to 0000.
        typeCode(input, ((code.toInt() + 1) % 10000).toString().padStart(4, '0'))
        phone.findViewById<View>(R.id.tvLogin).performClick()
        StandIn.waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(WaterApp.instance().getSP().getBoolean("is_login", false))

        // Sixty seconds of looper time run the countdown out, after which the button shows its
        // first text and is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("获取验证码", send.text.toString())
        assertTrue(send.isClickable)

        typeCode(input, code)
        phone.findViewById<View>(R.id.tvLogin).performClick()
        // event_login_success closes the login way screen too
        StandIn.waitFor { phone.isFinishing && way.isFinishing }
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast())
        val sp = WaterApp.instance().getSP()
        assertTrue(sp.getBoolean("is_login", false))
        val token = sp.getString("sp_token", "")!!
        assertEquals(mobile, StandIn.user(token).getString("mobile"))
        assertEquals("token=$token", CookieManager.getInstance().getCookie("https://203.0.113.10/html/html/mywallet.html"))
        assertNull(CookieManager.getInstance().getCookie("http://203.0.113.10/html/html/mywallet.html"))
        assertTrue(ShadowLog.getLogs().none { token in it.msg })  // nor in the request log
        // on the questions page that QuestionActivity loads
        assertEquals("token=$token", CookieManager.getInstance().getCookie("https://api.app-host.example/html/html/problems.html"))
    }

    @Test
    fun wxEntryAnswersWeChatsCallbackAndFinishes() {
        // WeChat answers an authorisation from its own package, through the SDK's message channel
        val app = RuntimeEnvironment.getApplication()
        // Installing a package named com.tencent.mm lets createPackageContext return a context
        // from that package, which the message is then sent from.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        val weChat = app.createPackageContext("com.tencent.mm", 0)
        // a send failure is a failure too, not only the listed refusals
        for ((error, toast) in listOf(BaseResp.ErrCode.ERR_OK to "授权成功", BaseResp.ErrCode.ERR_SENT_FAILED to "授权失败")) {
            val bundle = Bundle()
            // Each pass sends a SendAuth answer with its error code. ERR_OK must toast 授权成功 and
            // ERR_SENT_FAILED 授权失败, and in both cases the entry screen must finish.
            SendAuth.Resp().apply { errCode = error; code = "auth-code" }.toBundle(bundle)
            bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
            assertTrue(MMessageActV2.send(weChat, MMessageActV2.Args().apply {
                targetPkgName = app.packageName
                content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
                this.bundle = bundle
            }))
            // MMessageActV2.send starts an activity in this app. Its intent, taken from the
            // application's shadow, is what builds WXEntryActivity.
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(WXEntryActivity::class.java.name, intent.component!!.className)
            val entry = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertTrue(entry.isFinishing)
        }
    }
}
