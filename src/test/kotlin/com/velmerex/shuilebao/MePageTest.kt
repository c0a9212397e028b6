/*
 * Checks the me page, UserCenterFragment inside HomeActivity, reached by tapping the centre
 * navigation item. openMePage builds the home screen and keeps both its controller and the page's
 * view. text reads labels from that view, tap clicks an entry and reports the activity it started,
 * and closeHome tears the controller down after each test that built it. Tests set the session
 * through StandIn, then compare labels, shared preferences and the clipboard with the user StandIn
 * reports. They also check the logged-out labels after a logout from settings or after an unknown
 * token.
 */
package com.velmerex.shuilebao

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.velmerex.shuilebao.ui.activitys.*
import com.velmerex.shuilebao.ui.fragments.UserCenterFragment
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J20–J22 and J25: the me page, its entries and logging out. */
@RunWith(RobolectricTestRunner::class)
class MePageTest {
    /**
     * Kept as a controller, not an activity, so closeHome can drive its lifecycle to destroy and
     * the first test can pause and resume it.
     */
    private lateinit var home: ActivityController<HomeActivity>
    private lateinit var page: View

    private fun openMePage() {
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home.get().findViewById<View>(R.id.navigation_center).performClick()
        page = home.get().supportFragmentManager.fragments.first { it is UserCenterFragment }.requireView()
    }

    @After
    fun closeHome() {
        // isInitialized covers tests that fail before openMePage built the screen.
        if (::home.isInitialized) home.pause().stop().destroy()
    }

    private fun text(id: Int) = page.findViewById<TextView>(id).text.toString()

    /** Taps the entry and answers the name of the screen it opened. */
    private fun tap(id: Int): String? {
        page.findViewById<View>(id).performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so each tap sees only what
        // it started; the result is null when it started nothing.
        return shadowOf(home.get()).nextStartedActivity?.component?.className
    }

    @Test
    fun loggedInShowsAndCachesProfileAndCopiesInviteCode() {
        val token = StandIn.logIn()
        StandIn.call("drink/water", token = token)
        val user = StandIn.user(token)
        openMePage()
        // The profile arrives asynchronously, so the name is waited for before the other labels
        // are read.
        StandIn.waitFor { text(R.id.tvUserName) == user.getString("nickname") }
        assertEquals(user.getString("push_code"), text(R.id.tvInviteCodeValue))
        assertEquals(user.getString("gold"), text(R.id.tvGoldValue))
        assertEquals(user.getString("money"), text(R.id.tvMoneyValue))
        val sp = WaterApp.instance().getSP()
        // The push code and avatar must also be stored in shared preferences as sp_push_code and
        // sp_avatar.
        assertEquals(user.getString("push_code"), sp.getString("sp_push_code", null))
        assertEquals(user.getString("head"), sp.getString("sp_avatar", null))

        page.findViewById<View>(R.id.tvCopy).performClick()
        val clipboard = home.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(user.getString("push_code"), clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        StandIn.logOut()
        // Once logged out, a pause and resume must bring back the placeholder labels, with -- for
        // gold and money, and must hide the copy entry.
        home.pause().resume()
        assertEquals(listOf("立即登录", "让健康成为生活习惯", "--", "--"),
            listOf(text(R.id.tvUserName), text(R.id.tvInviteCodeLab), text(R.id.tvGoldValue), text(R.id.tvMoneyValue)))
        assertEquals(View.GONE, page.findViewById<View>(R.id.tvCopy).visibility)
    }

    @Test
    fun adBannerOpensTheAdLink() {
        StandIn.logOut()
        // The ad is read from get_ad before the page loads, so its title and jump URL can be
        // compared with what the page shows and sends.
        val ad = StandIn.call("get_ad").getJSONObject("data")
        openMePage()
        StandIn.waitFor { text(R.id.tvAdTitle) == ad.getString("title") }
        page.findViewById<View>(R.id.ivAd).performClick()
        val intent = shadowOf(home.get()).nextStartedActivity
        assertEquals(ADDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(ad.getString("jumpurl"), intent.getStringExtra("args_ad_detail_url"))
    }

    @Test
    fun entriesOpenTheirScreens() {
        StandIn.logIn()
        openMePage()
        // Waiting for the invite code shows the profile has landed, which the tvGetGold check
        // below depends on.
        StandIn.waitFor { text(R.id.tvInviteCodeValue).isNotEmpty() }
        // a user who has not filled in an inviter's code is offered the entry
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tvGetGold).visibility)
        val entries = mapOf(
            R.id.tvUserName to UserInfoActivity::class, R.id.ivAvatar to UserInfoActivity::class,
            R.id.ivMessage to MessageActivity::class, R.id.tvGoldValue to WalletActivity::class,
            R.id.tvGoldLab to WalletActivity::class, R.id.tvMoneyValue to WithDrawActivity::class,
            R.id.tvMedalWall to MedalWallActivity::class, R.id.tvBodyData to BodyDataActivity::class,
            R.id.tvInvite to InviteFriendActivity::class, R.id.tvDrinkRecord to DrinkWaterRecordActivity::class,
            R.id.tvDrinkRemind to DrinkWaterRemindActivity::class, R.id.tvSetting to SettingActivity::class,
            R.id.tvGetGold to InviteCodeActivity::class)
        // While logged in, every tap here must start the mapped screen.
        entries.forEach { (id, screen) -> assertEquals(screen.java.name, tap(id)) }
        // the invite code and the money label only check the login
        assertNull(tap(R.id.tvInviteCodeValue))
        assertNull(tap(R.id.tvMoneyLab))

        val messages = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        // Built directly, the message screen must show only its title and the empty text.
        assertEquals(listOf("消息中心", "暂无数据"), StandIn.shownTexts(messages.window.decorView))
    }

    @Test
    fun loggedOutEntriesOpenLoginExceptSettings() {
        StandIn.logOut()
        openMePage()
        listOf(R.id.tvUserName, R.id.ivAvatar, R.id.tvInviteCodeValue, R.id.ivMessage, R.id.tvGoldValue,
            R.id.tvGoldLab, R.id.tvMoneyValue, R.id.tvMoneyLab, R.id.tvMedalWall, R.id.tvBodyData, R.id.tvInvite,
            R.id.tvDrinkRecord, R.id.tvDrinkRemind)
            .forEach { assertEquals(LoginWayActivity::class.java.name, tap(it)) }
        assertEquals(SettingActivity::class.java.name, tap(R.id.tvSetting))
    }

    @Test
    fun logoutFromSettingsClearsSessionAndMePage() {
        StandIn.logIn()
        openMePage()
        StandIn.waitFor { text(R.id.tvInviteCodeValue).isNotEmpty() }
        page.findViewById<View>(R.id.tvSetting).performClick()
        val settings = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(home.get()).nextStartedActivity).setup().get()
        settings.findViewById<View>(R.id.tvLogOut).performClick()
        // The settings screen confirms logout through a dialog, and its tvLogout button is what
        // logs out.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvLogout).performClick()
        assertEquals("已退出登录!", ShadowToast.getTextOfLatestToast())
        assertEquals(true, settings.isFinishing)
        val sp = WaterApp.instance().getSP()
        assertEquals(false, sp.getBoolean("is_login", true))
        // Logout leaves sp_token as an empty string but removes sp_push_code, so one reads "" and
        // the other null.
        assertEquals("", sp.getString("sp_token", null))
        assertNull(sp.getString("sp_push_code", null))
        StandIn.waitFor { text(R.id.tvUserName) == "立即登录" && text(R.id.tvGoldValue) == "--" }
    }

    @Test
    fun unknownTokenAnswer502LogsOut() {
        StandIn.logIn()
        val sp = WaterApp.instance().getSP()
        // A token the server does not know, committed before the page loads, must lead to a
        // logout: is_login false, token emptied and push code removed.
        sp.edit().putString("sp_token", "unknown-token").putString("sp_push_code", "ABCDEF").commit()
        openMePage()
        StandIn.waitFor { !sp.getBoolean("is_login", true) }
        assertEquals("", sp.getString("sp_token", null))
        assertNull(sp.getString("sp_push_code", null))
        StandIn.waitFor { text(R.id.tvUserName) == "立即登录" }
    }
}
