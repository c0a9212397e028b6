/*
 * Opens the weather, punch-card and month drink-record screens under Robolectric and checks their
 * rows against one logged-in drink or the logged-out forecast. The drink tests post drink/water
 * through StandIn before building the screen, so each screen loads a record of one 225 ml drink.
 * Rows are read through StandIn.shownTexts, one list of visible texts per attached child.
 */
package com.velmerex.shuilebao

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmerex.shuilebao.entity.WeatherNow
import com.velmerex.shuilebao.ui.activitys.DrinkWaterRecordActivity
import com.velmerex.shuilebao.ui.activitys.HomeActivity
import com.velmerex.shuilebao.ui.activitys.PunchCardRecordActivity
import com.velmerex.shuilebao.ui.activitys.WeatherActivity
import com.velmerex.shuilebao.ui.fragments.DrinkWaterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/** J8 weather screen, J9 punch-card record, J32 drink record (month). */
@RunWith(RobolectricTestRunner::class)
class DrinkRecordsTest {
    private val today = LocalDate.now()
    /**
     * Dropping the first five characters of the ISO yyyy-MM-dd form leaves MM-dd, the format the
     * rows show.
     */
    private val mmdd = today.toString().substring(5)

    /**
     * Only attached children are read, so rows scrolled off screen are absent. This is why the
     * month test scrolls to today's bar first.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { StandIn.shownTexts(list.getChildAt(it)) }

    @Test
    fun weatherOpensFromTheLoggedOutDrinkPageAndShowsTheForecast() {
        StandIn.logOut()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val page = home.supportFragmentManager.fragments.first { it is DrinkWaterFragment }.requireView()
        page.findViewById<TextView>(R.id.tvGetWeather).performClick()
        val intent = shadowOf(home).nextStartedActivity
        // The weather page is opened with a now-weather extra even when no user is logged in.
        assertTrue(intent.extras!!.containsKey("args_now_weather"))

        val weather = Robolectric.buildActivity(WeatherActivity::class.java, intent).setup().get()
        val list = weather.findViewById<RecyclerView>(R.id.recyclerWeather)
        StandIn.waitFor("the forecast") { list.childCount > 0 }
        assertEquals("杭州", weather.findViewById<TextView>(R.id.tvCity).text.toString())
        // The first forecast row is today's date, the condition, and the low/high temperatures
        // with ℃.
        assertEquals(listOf(today.toString(), "多云", "22/29℃"), rows(list)[0])

        // When the intent carries a WeatherNow, its first value is what the temperature view
        // shows.
        val now = WeatherNow("26", "68", "多云", "01", "东南风", "3级", "45", "")
        val withNow = Robolectric.buildActivity(WeatherActivity::class.java,
            Intent().putExtra("args_now_weather", now)).setup().get()
        assertEquals("26", withNow.findViewById<TextView>(R.id.tvTemperature).text.toString())
    }

    @Test
    fun punchCardShowsTodaysDrinksAndTheWeekChart() {
        val token = StandIn.logIn()
        StandIn.call("drink/water", token = token)
        val screen = Robolectric.buildActivity(PunchCardRecordActivity::class.java).setup().get()
        val todayList = screen.findViewById<RecyclerView>(R.id.recyclerDrinkRecord)
        StandIn.waitFor("today's drinks") { rows(todayList).any { it.firstOrNull() == "喝水225ml" } }
        // single throws unless there is exactly one drink row today. Its second text is the HH:mm
        // time of the drink.
        assertTrue(rows(todayList).single()[1].matches(Regex("\\d\\d:\\d\\d")))

        val week = rows(screen.findViewById(R.id.recyclerWeek))
        assertEquals(7, week.size)
        assertEquals(listOf("225", mmdd, "未达标"), week.single { mmdd in it })
        // The week shows seven days: today has 225 and is marked as not reaching the target, and
        // the other six days read 0.
        assertEquals(6, week.count { it.first() == "0" })
    }

    @Test
    fun monthRecordShowsTodayAgainstTheTargetAndTheDailyBars() {
        val token = StandIn.logIn()
        StandIn.call("drink/water", token = token)
        // a lower target, that today's 225 ml reaches
        StandIn.call("member/userset",
            """{"gender":1,"age":20,"height":170,"weight":60,"drink_target":200,"cadence":2}""", token)
        val screen = Robolectric.buildActivity(DrinkWaterRecordActivity::class.java).setup().get()
        val value = screen.findViewById<TextView>(R.id.tvRecordTodayValue)
        StandIn.waitFor("the month record") { value.text.toString() == "225/200 ml" }

        val bars = screen.findViewById<RecyclerView>(R.id.recyclerHistory)
        // The month list has one bar per day from the 1st up to and including today.
        assertEquals(today.dayOfMonth, bars.adapter!!.itemCount)
        bars.scrollToPosition(today.dayOfMonth - 1)
        StandIn.waitFor("today's bar") { rows(bars).any { mmdd in it } }
        assertEquals(listOf("225", mmdd), rows(bars).single { mmdd in it })
    }
}
