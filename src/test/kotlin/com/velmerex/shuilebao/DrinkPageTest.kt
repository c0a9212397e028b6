/*
 * Drives the drink page inside HomeActivity under Robolectric and checks what it shows when logged
 * out and logged in, and what its taps claim from the server. Each test first logs in or out
 * through StandIn. Then open() builds HomeActivity, finds the DrinkWaterFragment and waits until
 * the weather line shows either the logged-out prompt or a temperature, so later view lookups see
 * loaded data. Changes made "on another device" go straight through StandIn.call with the user's
 * token, so the page learns of them only when it reloads. Helpers read views by id from the
 * fragment's view, read text from the latest dialog, and read private fields by reflection.
 */
package com.velmerex.shuilebao

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velmerex.shuilebao.entity.BottomLeft
import com.velmerex.shuilebao.entity.BottomRight
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.entity.RandGold
import com.velmerex.shuilebao.entity.TopLeft
import com.velmerex.shuilebao.entity.TopRight
import com.velmerex.shuilebao.ui.activitys.HomeActivity
import com.velmerex.shuilebao.ui.activitys.LoginWayActivity
import com.velmerex.shuilebao.ui.activitys.WeatherActivity
import com.velmerex.shuilebao.ui.fragments.DrinkWaterFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.TimeZone

/** The drink page on HomeActivity: J4–J7, J11 and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class DrinkPageTest {
    private lateinit var home: HomeActivity
    private lateinit var page: DrinkWaterFragment
    /**
     * The four gold bubble ids, in the same order as the server's top_l, top_r, bottom_l and
     * bottom_r keys. j4 zips the two lists together, so reordering either one breaks the pairing.
     */
    private val corners = listOf(R.id.tvGoldTopLeft, R.id.tvGoldTopRight, R.id.tvGoldBottomLeft, R.id.tvGoldBottomRight)

    /** Starts home and waits until the drink page shows the logged-out state or the home data. */
    private fun open() {
        // setup() runs create, start and resume, so the pager's fragments are attached and their
        // views exist before the lookup below.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // first throws NoSuchElementException if no DrinkWaterFragment has been added yet.
        page = home.supportFragmentManager.fragments.first { it is DrinkWaterFragment } as DrinkWaterFragment
        waitForPage()
    }

    /**
     * The page counts as ready when the weather text is the logged-out prompt or ends with ℃,
     * which is the city ~ temperature℃ format checked in j4. Any other text, such as a layout
     * default, keeps the wait going.
     */
    private fun waitForPage() = StandIn.waitFor("the drink page") { text(R.id.tvWeather).let { it == "请登录" || it.endsWith("℃") } }
    private fun <V : View> v(id: Int): V = page.requireView().findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()
    /**
     * getDeclaredField sees only fields declared on the object's exact class, not inherited ones.
     * It throws NoSuchFieldException if the field is renamed.
     */
    private fun field(of: Any, name: String) = of.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(of)
    /**
     * Returns only the answer's data object. getJSONObject throws if the answer has no data key.
     */
    private fun data(path: String, token: String, body: String = "{}") = StandIn.call(path, body, token).getJSONObject("data")

    /**
     * Taps the packet area, then waits for three things: the list is shown, it has five rows and
     * the tips text is hidden. It returns the list so callers can tap rows by position.
     */
    private fun openPanel(): RecyclerView {
        v<View>(R.id.layoutRedPackage).performClick()
        val packets = v<RecyclerView>(R.id.recyclerRedPackage)
        StandIn.waitFor("the open panel") { packets.isShown && packets.childCount == 5 && !v<View>(R.id.tvGetRedPackageTips).isShown }
        return packets
    }

    /**
     * The position is the same number the tests send as key to finance/weather_gold. The holder
     * must already be bound, which openPanel's five-row wait ensures; the !! throws otherwise.
     */
    private fun tapPacket(packets: RecyclerView, key: Int) = packets.findViewHolderForAdapterPosition(key)!!.itemView.performClick()

    /**
     * Only the latest toast is compared, so each expected text must differ from the toast shown
     * before it.
     */
    private fun waitForToast(text: String) = StandIn.waitFor(text) { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun j4ShowsPlaceholdersLoggedOutAndHomeDataLoggedIn() {
        StandIn.logOut()
        open()
        assertEquals("请登录", text(R.id.tvWeather))
        assertEquals("去登录", text(R.id.tvGetGold))
        // Logged out, every bubble shows ? and stays visible, so it can still be tapped to reach
        // login.
        corners.forEach { assertEquals("?", text(it)); assertEquals(View.VISIBLE, v<View>(it).visibility) }
        assertEquals(listOf("0天", "0次/天", "0ML/天", "0/1800ml"),
            listOf(R.id.tvDrinkDayValue, R.id.tvDrinkCountValue, R.id.tvDrinkMLValue, R.id.tvTarget).map { text(it) })

        // friend exists only to bind token's push code below. That binding is what raises token's
        // gold to the 3000 asserted on tvGold.
        val friend = StandIn.logIn()
        val token = StandIn.logIn()
        StandIn.call("member/bind_code", """{"code":"${data("member/getuser", token).getString("push_code")}"}""", friend)
        // One drink adds 225 ml, which is why the target reads 225/1800ml and the ring's progress
        // is 225.
        StandIn.call("drink/water", token = token)
        // The login event makes the page reload. waitForPage then passes only once the ℃ weather
        // text appears.
        EventBus.getDefault().post(MessageEvent("event_login_success", null))
        waitForPage()
        // The expected weather, averages and bubble golds are read from the same index answer the
        // page loaded, so the test hard-codes none of the server's values.
        val index = data("index", token)
        val weather = index.getJSONObject("weather")
        assertEquals("${weather.getString("city")} ~ ${weather.getJSONObject("now").getString("temperature")}℃", text(R.id.tvWeather))
        assertEquals(listOf("1天", "${index.getString("week_average")}次/天", "${index.getString("month_number")}ML/天", "225/1800ml", "3000金币"),
            listOf(R.id.tvDrinkDayValue, R.id.tvDrinkCountValue, R.id.tvDrinkMLValue, R.id.tvTarget, R.id.tvGold).map { text(it) })
        // The ring's progress and drinkTarget fields are read by reflection. They must hold the
        // drunk ml and the target, 225 and 1800.
        assertEquals(225, field(v(R.id.progressRing), "progress"))
        assertEquals(1800, field(v(R.id.progressRing), "drinkTarget"))
        val gold = index.getJSONObject("rand_gold")
        listOf("top_l", "top_r", "bottom_l", "bottom_r").zip(corners).forEach { (name, id) ->
            assertEquals(gold.getJSONObject(name).getInt("gold").toString(), text(id))
        }
        // The packet list already has its five items before the panel is opened.
        assertEquals(5, v<RecyclerView>(R.id.recyclerRedPackage).adapter!!.itemCount)
        assertEquals(View.VISIBLE, v<View>(R.id.ivActivity).visibility)
    }

    @Test
    fun j5DrinkRecordsACupShowsGoldWithTheAdAndCountsDownUntilLogout() {
        val token = StandIn.logIn()
        open()
        // The drink button shows its gold dialog together with the ad, so the test waits for
        // adInfo before tapping.
        StandIn.waitFor("the ad") { field(page, "adInfo") != null }
        v<View>(R.id.tvGetGold).performClick()
        // The tap records a drink and reloads the home data. Seeing 225/1800ml proves the reload
        // ran before the dialog is read.
        StandIn.waitFor("the reloaded home data") { text(R.id.tvTarget) == "225/1800ml" }
        assertEquals("恭喜获得50金币", dialogText(R.id.tvWithADGetGoldCount))
        // 50 gold is worth less than one cent, so the value rounds to 0.00.
        assertEquals("50≈0.00元", dialogText(R.id.tvWithADGetGoldValue))
        assertEquals(data("get_ad", token).getString("title"), dialogText(R.id.tvGetGoldAdDescription))
        assertEquals(1, data("drink/weeklog", token).getJSONArray("todayLogs").length())
        // The countdown is two digits, a colon and two digits, for example 59:30.
        StandIn.waitFor("the countdown") { Regex("\\d\\d:\\d\\d").matches(text(R.id.tvDrinkCountdown)) }
        assertEquals(View.VISIBLE, v<View>(R.id.tvDrinkCountdown).visibility)
        // a logout leaves nothing of this user: no gold, no countdown, an empty ring
        StandIn.logOut()
        // StandIn.logOut alone does not touch the page. The event_logout post is what makes it
        // clear itself.
        EventBus.getDefault().post(MessageEvent("event_logout", null))
        waitForPage()
        assertEquals("", text(R.id.tvGold))
        assertEquals(View.GONE, v<View>(R.id.tvDrinkCountdown).visibility)
        assertEquals(0, field(v(R.id.progressRing), "progress"))
    }

    @Test
    fun j6CornerTapClaimsItsGoldAndRefreshesTheBubbles() {
        val token = StandIn.logIn()
        open()
        // toInt throws on the logged-out ?, so this needs the logged-in page that open() waited
        // for.
        val gold = text(R.id.tvGoldTopLeft).toInt()
        // meanwhile another device empties top_r: only the refresh after the claim shows that
        val other = data("finance/index_gold_gain", token, """{"location":"top_r"}""").getString("bonus").toInt()
        v<View>(R.id.tvGoldTopLeft).performClick()
        // The page never saw top_r being emptied, so top_r disappearing proves the refresh after
        // the claim has run.
        StandIn.waitFor("the refreshed bubbles") { v<View>(R.id.tvGoldTopRight).visibility == View.GONE }
        assertEquals("恭喜获得${gold}金币", dialogText(R.id.tvGetGoldCount))
        assertEquals(View.GONE, v<View>(R.id.tvGoldTopLeft).visibility)
        assertEquals(View.VISIBLE, v<View>(R.id.tvGoldBottomLeft).visibility)
        // The total is both claims added together; for example, 40 from the tap and 60 from top_r
        // gives 100.
        assertEquals((gold + other).toString(), data("earn/index", token).getString("gold"))
    }

    @Test
    fun j7RedPacketPanelOpensClaimsAndCloses() {
        val token = StandIn.logIn()
        open()
        val packets = openPanel()
        tapPacket(packets, 2)
        StandIn.waitFor("the prize dialog") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvSunnyGetGoldCount) != null }
        // weatherGold.gold holds one amount per packet key, so position 2 is what the tap on
        // packet 2 paid. It must be nonzero for the prize text to be meaningful.
        val paid = data("index", token).getJSONObject("weatherGold").getJSONArray("gold").getInt(2)
        assertNotEquals(0, paid)
        assertEquals("阳光普照奖 +${paid}金币", dialogText(R.id.tvSunnyGetGoldCount))
        // the opened packet now looks opened
        val opened = ContextCompat.getDrawable(home, R.mipmap.a_bighb)!!.constantState
        StandIn.waitFor("the opened packet") {
            packets.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<ImageView>(R.id.ivRedPackage).drawable.constantState == opened
        }
        v<View>(R.id.tvPackUp).performClick()
        // Pack-up hides the list and brings the tips text back.
        StandIn.waitFor("the closed panel") { !packets.isShown && v<View>(R.id.tvGetRedPackageTips).isShown }
    }

    @Test
    fun j11HotActivityImageOpensTheEarnPage() {
        StandIn.logIn()
        open()
        v<View>(R.id.ivActivity).performClick()
        assertEquals(2, home.findViewById<ViewPager>(R.id.pagerHome).currentItem)
        assertEquals(R.id.navigation_earn, home.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId)
    }

    @Test
    fun refusalsShowTheServersMessage() {
        val token = StandIn.logIn()
        open()
        // meanwhile, on another device: this hour's drink, the top-left corner and the first packet
        StandIn.call("drink/water", token = token)
        StandIn.call("finance/index_gold_gain", """{"location":"top_l"}""", token)
        StandIn.call("finance/weather_gold", """{"key":0}""", token)

        v<View>(R.id.tvGetGold).performClick()
        waitForToast("这个小时已经喝过水了，下个整点再来吧")
        v<View>(R.id.tvGoldTopLeft).performClick()
        waitForToast("金币还没长出来，请稍后再来")
        tapPacket(openPanel(), 0)
        waitForToast("这个红包已经领过了")
        // After a refusal, the only dialog left is the dismissed loading one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing) // the loading dialog is gone, no gold dialog
    }

    @Test
    fun lastPacketCountsDownToTheNextBatch() {
        val zone = TimeZone.getDefault()
        // The countdown is computed in the default time zone, so the test sets one explicitly. The
        // finally block restores the old zone for the other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")) // the users' clock
        try {
            val token = StandIn.logIn()
            // Keys 0 to 3 are claimed first, so tapping key 4 opens the batch's last packet.
            for (key in 0..3) StandIn.call("finance/weather_gold", """{"key":$key}""", token)
            open()
            tapPacket(openPanel(), 4)
            val tips = v<TextView>(R.id.tvGetRedPackageTips)
            StandIn.waitFor("the countdown") { Regex("\\d\\d:\\d\\d:\\d\\d").matches(tips.text) }
            val (h, m, s) = tips.text.split(":").map { it.toLong() }
            val left = data("index", token).getJSONObject("weatherGold").getLong("time")
            // A 60-second tolerance allows for the time between the server's answer and the read;
            // for example, a time of 3600 against a shown 01:00:30, which is 3630, passes.
            assertEquals(left.toDouble(), (h * 3600 + m * 60 + s).toDouble(), 60.0)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun loggedOutTapsOpenLogin() {
        StandIn.logOut()
        open()
        for (id in corners + listOf(R.id.tvGetGold, R.id.layoutRedPackage, R.id.layoutDrink, R.id.layoutInvite)) {
            v<View>(id).performClick()
            // nextStartedActivity removes the intent it returns, so each iteration checks only the
            // start caused by its own tap.
            assertEquals(LoginWayActivity::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)
        }
        // The red-packet panel never opens while logged out.
        assertEquals(View.GONE, v<View>(R.id.layoutOpenRedPackage).visibility)
        // the weather needs no login
        v<View>(R.id.tvGetWeather).performClick()
        assertEquals(WeatherActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    /**
     * Of the timed corners' 300, 100 and 200, getMinTime returns 100, the smallest.
     */
    @Test
    fun minTimeIsTheEarliestEmptiedTimedCorner() {
        // bottom_r (the drink-exchange corner) carries no time
        assertEquals(100L, RandGold(BottomRight(5), TopLeft(0, 300), TopRight(0, 100), BottomLeft(0, 200)).getMinTime())
    }
}
