/*
 * Checks the earn page reached through HomeActivity's bottom navigation under Robolectric: its
 * logged-out placeholders, its logged-in header and tasks, its task buttons, the earning guide,
 * and sign-in. earnPage() builds the home screen and taps the earn item. The task helpers then
 * find a row by a visible title and tap that row's action button. Server-side changes go through
 * StandIn.call with the user's token. The task list shows nine rows when logged out and five when
 * logged in, and the tests wait on those counts before tapping.
 */
package com.velmerex.shuilebao

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.http.HttpSubscriber
import com.velmerex.shuilebao.http.OnResultCallBackImpl
import com.velmerex.shuilebao.http.presenter.EarnPresenter
import com.velmerex.shuilebao.ui.activitys.BindWeChatActivity
import com.velmerex.shuilebao.ui.activitys.EarnRaidersActivity
import com.velmerex.shuilebao.ui.activitys.HomeActivity
import com.velmerex.shuilebao.ui.activitys.LoginWayActivity
import com.velmerex.shuilebao.ui.fragments.EarnFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J16–J19: the earn page logged out and in, its task buttons, the earning guide and sign-in. */
@RunWith(RobolectricTestRunner::class)
class EarnPageTest {
    private lateinit var home: HomeActivity

    private fun earnPage(): Fragment {
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The fragment lookup after this click relies on the earn item having switched the pager
        // to EarnFragment.
        home.findViewById<View>(R.id.navigation_earn).performClick()
        return home.supportFragmentManager.fragments.first { it is EarnFragment }
    }

    private fun tasks(page: Fragment) = page.requireView().findViewById<RecyclerView>(R.id.recyclerTask)
    private fun text(page: Fragment, id: Int) = page.requireView().findViewById<TextView>(id).text.toString()

    /** The task row whose title is shown. */
    private fun row(page: Fragment, title: String): View = tasks(page).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.first { title in StandIn.shownTexts(it) }
    }

    private fun tapTask(page: Fragment, title: String) = row(page, title).findViewById<View>(R.id.tvOperating).performClick()

    @Test
    fun loggedOutShowsPlaceholdersAndTaskButtonOpensLogin() {
        StandIn.logOut()
        val earn = earnPage()
        StandIn.waitFor { tasks(earn).childCount == 9 }
        // Logged out, the list shows the beginner tasks, each with the same action text.
        assertTrue(StandIn.shownTexts(tasks(earn)).containsAll(listOf("新人福利", "每日分享", "去完成")))
        // seven slots: six numbered, the last one blank
        val slots = earn.requireView().findViewById<RecyclerView>(R.id.recyclerSignIn)
        assertEquals(7, slots.childCount)
        assertEquals(listOf("8", "18", "28", "38", "48", "58"), StandIn.shownTexts(slots))
        tapTask(earn, "填写邀请码")
        assertEquals(LoginWayActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun loggedInShowsEarnIndex() {
        val token = StandIn.logIn()
        StandIn.call("earn/sign_in", token = token)  // 50 gold and a one-day streak
        val earn = earnPage()
        StandIn.waitFor { text(earn, R.id.tvGoldValue) == "50" }
        // 50 gold is worth less than one cent, so the money reads ≈0.00.
        assertEquals("≈0.00", text(earn, R.id.tvMoney))
        assertEquals("已连续签到1天", text(earn, R.id.tvSignInDay))
        // With a one-day streak, tomorrow's sign-in promises 100 gold.
        assertEquals("明天签到可得100金币", text(earn, R.id.tvTomorrowGoldNum))
        StandIn.waitFor { tasks(earn).childCount == 5 }
        assertTrue(StandIn.shownTexts(tasks(earn)).containsAll(listOf("绑定手机号", "立即领取", "完成喝水目标", "+200")))
        // a logout puts the header back to the layout's placeholders
        StandIn.logOut()
        EventBus.getDefault().post(MessageEvent("event_logout", null))
        StandIn.waitFor { tasks(earn).childCount == 9 }
        // The header falls back to -- for gold and to empty text for the other three fields.
        assertEquals(listOf("--", "", "", ""), listOf(R.id.tvGoldValue, R.id.tvMoney, R.id.tvSignInDay, R.id.tvTomorrowGoldNum).map { text(earn, it) })
    }

    @Test
    fun taskButtonClaimsOrOpensTheTasksScreen() {
        val token = StandIn.logIn()  // logged in by phone: the mobile task is done and unpaid
        val earn = earnPage()
        StandIn.waitFor { tasks(earn).childCount == 5 }
        tapTask(earn, "绑定手机号")
        // The latest dialog may still be null, or have no window yet, before the claim answers.
        // The == true check treats both cases as not yet shown.
        StandIn.waitFor { ShadowDialog.getLatestDialog()?.window?.decorView?.let { "恭喜获得500金币" in StandIn.shownTexts(it) } == true }
        StandIn.waitFor { text(earn, R.id.tvGoldValue) == "500" && "已完成" in StandIn.shownTexts(row(earn, "绑定手机号")) }
        val mobile = StandIn.call("earn/index", token = token).getJSONObject("data").getJSONArray("achievement").getJSONObject(0)
        // The mobile task is the first achievement, and status 3 is what it holds once claimed.
        assertEquals("mobile" to 3, mobile.getString("code") to mobile.getInt("status"))

        tapTask(earn, "绑定微信号")
        assertEquals(BindWeChatActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        tapTask(earn, "完成喝水目标")
        // The drink-goal task switches the pager to position 0 instead of starting an activity.
        assertEquals(0, home.findViewById<ViewPager>(R.id.pagerHome).currentItem)  // the drink page
    }

    @Test
    fun claimRefusedByTheServerShowsItsMsg() {
        val token = StandIn.logIn()
        val earn = earnPage()
        StandIn.waitFor { tasks(earn).childCount == 5 }
        StandIn.call("earn/make_badge", """{"type":"mobile"}""", token)  // paid meanwhile, elsewhere
        tapTask(earn, "绑定手机号")
        StandIn.waitFor { ShadowToast.getTextOfLatestToast() == "奖励已经领过了" }
        // Even after a refusal, the row reloads and shows as completed.
        StandIn.waitFor { "已完成" in StandIn.shownTexts(row(earn, "绑定手机号")) }
    }

    @Test
    fun earningGuideOpensItsPage() {
        StandIn.logOut()
        val earn = earnPage()
        earn.requireView().findViewById<View>(R.id.tvEarnRaiders).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(EarnRaidersActivity::class.java.name, intent.component!!.className)
        val guide = Robolectric.buildActivity(EarnRaidersActivity::class.java, intent).setup().get()
        assertTrue("赚钱攻略" in StandIn.shownTexts(guide.window.decorView))
        // The guide's WebView has loaded the strategy page.
        assertEquals("http://203.0.113.10/html/html/strategy.html", shadowOf(guide.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    /**
     * Calls EarnPresenter directly instead of going through the UI. The callback records one entry
     * per answer, so the second call's error code and message appear in order after the first
     * call's success.
     */
    @Test
    fun signInReachesTheServerOnceADay() {
        val token = StandIn.logIn()
        val answers = mutableListOf<String>()
        val callback = object : OnResultCallBackImpl<List<Any>>() {
            override fun onSuccess(msg: String, t: List<Any>) { answers.add("signed in") }
            override fun onError(code: Int, errorMsg: String?) { answers.add("$code $errorMsg") }
        }
        EarnPresenter().signIn(HttpSubscriber(callback))
        StandIn.waitFor { answers.size == 1 }
        // A single sign-in makes the streak one.
        assertEquals(1, StandIn.call("earn/index", token = token).getJSONObject("data").getInt("sign_keep"))
        EarnPresenter().signIn(HttpSubscriber(callback))
        StandIn.waitFor { answers.size == 2 }
        assertEquals(listOf("signed in", "400 今天已经签到过了"), answers)
    }
}
