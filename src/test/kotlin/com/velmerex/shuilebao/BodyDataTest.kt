package com.velmerex.shuilebao

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.edit
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.activitys.BodyDataActivity
import com.zyyoona7.wheel.WheelView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J30 body data, its save as the server then holds it, and the drink-target dialog's rules. */
@RunWith(RobolectricTestRunner::class)
class BodyDataTest {
    class Events {
        val types = mutableListOf<String>()

        @Subscribe
        fun onEvent(event: MessageEvent) {
            types.add(event.type)
        }
    }

    private fun open(): BodyDataActivity {
        // the profile as the me page caches it
        WaterApp.instance().getSP().edit(commit = true) {
            putInt("sp_gender", 2); putInt("sp_age", 30); putString("sp_height", "180")
            putString("sp_weight", "75"); putString("sp_drink_target", "2000"); putInt("sp_cadence", 3)
        }
        return Robolectric.buildActivity(BodyDataActivity::class.java).setup().get()
    }

    private fun text(screen: BodyDataActivity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** Taps the row, scrolls the dialog's wheel to the value and taps done. */
    private fun <T> pick(screen: BodyDataActivity, row: Int, wheel: Int, value: T) {
        screen.findViewById<View>(row).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val view = dialog.findViewById<WheelView<T>>(wheel)
        view.setSelectedItemPosition(view.data.indexOf(value), true)
        dialog.findViewById<View>(R.id.tvDialogDone).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun bodyDataShowsStoredValuesChangesThemAndSaves() {
        val token = StandIn.logIn()
        val screen = open()
        assertEquals(listOf("30", "180cm", "75kg", "紧张", "建议每天饮水2000"),
            listOf(R.id.tvAgeValue, R.id.tvHeightValue, R.id.tvBodyWeightValue, R.id.tvLifeValue, R.id.tvSuggestValue).map { text(screen, it) })
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ivFeMaleSelected).visibility)

        pick(screen, R.id.tvAge, R.id.wheelAge, 31)
        pick(screen, R.id.tvHeight, R.id.wheelHeight, "175cm")
        pick(screen, R.id.tvBodyWeight, R.id.wheelWeight, 70)
        pick(screen, R.id.tvLife, R.id.wheelLife, "正常")
        screen.findViewById<View>(R.id.tvSuggest).performClick()
        val target = ShadowDialog.getLatestDialog()
        target.findViewById<SeekBar>(R.id.seekBarDrinkTarget).progress = 2345
        target.findViewById<View>(R.id.tvDrinkTargetSubmit).performClick()
        screen.findViewById<View>(R.id.ivMale).performClick()
        assertEquals(listOf("31", "175cm", "70kg", "正常", "建议每天饮水2340"),
            listOf(R.id.tvAgeValue, R.id.tvHeightValue, R.id.tvBodyWeightValue, R.id.tvLifeValue, R.id.tvSuggestValue).map { text(screen, it) })
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ivMaleSelected).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ivFeMaleSelected).visibility)

        val events = Events()
        EventBus.getDefault().register(events)
        try {
            screen.findViewById<View>(R.id.tvSave).performClick()
            StandIn.waitFor("the save") { ShadowToast.getTextOfLatestToast() == "设置成功" }
        } finally {
            EventBus.getDefault().unregister(events)
        }
        assertEquals(listOf("event_refresh_user_info"), events.types)
        val held = StandIn.user(token)
        assertEquals(listOf(1, 31, "175", "70", "2340", 2),
            listOf("gender", "age", "height", "weight", "drink_target", "cadence").map { held.get(it) })
    }

    @Test
    fun drinkTargetDialogShowsTensAndCancelKeepsTheTarget() {
        StandIn.logIn()
        val screen = open()
        screen.findViewById<View>(R.id.tvSuggest).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val count = dialog.findViewById<TextView>(R.id.tvDrinkTargetCount)
        assertEquals("1800ml", count.text.toString())
        dialog.findViewById<SeekBar>(R.id.seekBarDrinkTarget).progress = 2345
        assertEquals("2340ml", count.text.toString())
        dialog.findViewById<View>(R.id.tvDrinkTargetCancel).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("建议每天饮水2000", text(screen, R.id.tvSuggestValue))
    }
}
