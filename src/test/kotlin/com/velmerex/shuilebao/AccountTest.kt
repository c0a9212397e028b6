package com.velmerex.shuilebao

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.edit
import com.velmerex.shuilebao.ui.activitys.BindPhoneActivity
import com.velmerex.shuilebao.ui.activitys.BindPhoneVerificationActivity
import com.velmerex.shuilebao.ui.activitys.BindWeChatActivity
import com.velmerex.shuilebao.ui.activitys.ChangeNikeNameActivity
import com.velmerex.shuilebao.ui.activitys.UserInfoActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J26–J29: user info, nickname, phone and WeChat binding. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    private fun <T> withWeChatAccount(uid: String, run: () -> T): T {
        System.setProperty("umeng.wechat.uid", uid)
        try { return run() } finally { System.clearProperty("umeng.wechat.uid") }
    }

    @Test
    fun userInfoShowsBindStatesAndBindsWeChatAndAlipay() {
        val mobile = StandIn.newMobile()
        val token = StandIn.logIn(mobile)
        // the profile as the me page caches it
        WaterApp.instance().getSP().edit(commit = true) { putString("sp_nick_name", "水友"); putString("sp_phone", mobile) }
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        StandIn.waitFor { info.text(R.id.tvUserNameValue) == "水友" }
        assertEquals(listOf("已绑定", "去绑定", "去绑定"),
            listOf(info.text(R.id.tvPhoneValue), info.text(R.id.tvWeChatValue), info.text(R.id.tvAlipayValue)))
        assertNull(info.tap(R.id.layoutPhone))
        assertEquals(ChangeNikeNameActivity::class.java.name, info.tap(R.id.layoutUserName))

        val uid = "oWxInfo" + System.nanoTime()
        withWeChatAccount(uid) { info.tap(R.id.layoutWeChat) }
        StandIn.waitFor { info.text(R.id.tvWeChatValue) == uid }
        assertEquals(uid, StandIn.user(token).getString("wechat"))
        assertEquals(uid, WaterApp.instance().getSP().getString("sp_wechat", null))

        info.tap(R.id.layoutAlipay)
        StandIn.waitFor { info.text(R.id.tvAlipayValue) != "去绑定" }
        assertEquals(info.text(R.id.tvAlipayValue), StandIn.user(token).getString("ali"))
        assertTrue(info.text(R.id.tvAlipayValue).startsWith("20880"))
    }

    @Test
    fun changeNicknameSavesOrShowsTheRefusal() {
        val token = StandIn.logIn()
        val screen = Robolectric.buildActivity(ChangeNikeNameActivity::class.java).setup().get()
        val edit = screen.findViewById<EditText>(R.id.editNikeName)
        edit.setText("")
        screen.tap(R.id.tvSave)
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast())
        edit.setText("   ")
        screen.tap(R.id.tvSave)
        StandIn.waitFor { ShadowToast.getTextOfLatestToast() == "昵称不能为空" }
        edit.setText("喝水达人")
        screen.tap(R.id.tvSave)
        StandIn.waitFor { ShadowToast.getTextOfLatestToast() == "修改成功" }
        assertEquals("喝水达人", StandIn.user(token).getString("nickname"))
    }

    @Test
    fun bindPhoneFromUserInfoSendsCodeOnOpenAndBinds() {
        StandIn.logOut()
        val token = StandIn.call("we_login", """{"wechat":"oWxPhone${System.nanoTime()}","nickname":"甲","head":"","gender":1}""")
            .getJSONObject("data").getString("token")
        WaterApp.instance().getSP().edit(commit = true) { putBoolean("is_login", true); putString("sp_token", token) }
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        StandIn.waitFor { info.text(R.id.tvPhoneValue) == "去绑定" }
        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java, shadowOf(info).run {
            info.findViewById<View>(R.id.layoutPhone).performClick(); nextStartedActivity }).setup().get()
        assertFalse(bind.findViewById<View>(R.id.tvNext).isClickable)  // nothing typed yet
        val mobile = StandIn.newMobile()
        bind.findViewById<EditText>(R.id.editPhone).setText(mobile)
        val next = shadowOf(bind).run { bind.findViewById<View>(R.id.tvNext).performClick(); nextStartedActivity }
        assertEquals(BindPhoneVerificationActivity::class.java.name, next.component!!.className)
        assertTrue(bind.isFinishing)

        val verify = Robolectric.buildActivity(BindPhoneVerificationActivity::class.java, next).setup().get()
        assertEquals(mobile, verify.text(R.id.tvBindExplainLab))
        StandIn.waitFor { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        val input = verify.findViewById<ViewGroup>(R.id.verificationCode)
        StandIn.smsCode(mobile).forEachIndexed { i, c -> (input.getChildAt(i) as EditText).setText(c.toString()) }
        verify.tap(R.id.tvSubmit)
        StandIn.waitFor { verify.isFinishing }
        assertEquals("绑定成功!", ShadowToast.getTextOfLatestToast())
        assertEquals(mobile, StandIn.user(token).getString("mobile"))
        assertEquals(mobile, WaterApp.instance().getSP().getString("sp_phone", null))
        assertEquals(mobile, info.text(R.id.tvPhoneValue))
    }

    @Test
    fun bindWeChatActivityBindsDirectly() {
        val token = StandIn.logIn()
        val uid = "oWxBind" + System.nanoTime()
        val screen = withWeChatAccount(uid) { Robolectric.buildActivity(BindWeChatActivity::class.java).setup().get() }
        StandIn.waitFor { screen.isFinishing }
        assertEquals(uid, StandIn.user(token).getString("wechat"))
        assertEquals(uid, WaterApp.instance().getSP().getString("sp_wechat", null))
    }
}
