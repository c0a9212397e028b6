/*
 * Walks one logged-out session of DrinkWaterRemindActivity through its four settings dialogs under
 * Robolectric. open() taps a settings row and returns the latest dialog, and list() waits until
 * that dialog's list has bound the expected number of rows. Later steps depend on the order
 * dialogs stack: the custom-time dialog replaces the remind-time sheet, the time picker opens on
 * top of it, and closing each one brings back the one underneath. Each section ends with the
 * dialog dismissed, so the next open() reads a fresh latest dialog.
 */
package com.velmerex.shuilebao

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velmerex.shuilebao.ui.activitys.DrinkWaterRemindActivity
import com.zyyoona7.wheel.WheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J33 drink remind: the mode dialog sets the shown mode; target, time and date dialogs open and close. */
@RunWith(RobolectricTestRunner::class)
class DrinkRemindTest {
    private fun open(screen: DrinkWaterRemindActivity, row: Int): Dialog {
        screen.findViewById<View>(row).performClick()
        // The returned dialog must already be showing, so a row that opens nothing fails here
        // instead of at a later lookup.
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    private fun list(dialog: Dialog, id: Int, size: Int) =
        dialog.findViewById<RecyclerView>(id).also { l -> StandIn.waitFor("$size rows") { l.childCount == size } }

    @Test
    fun remindSettingsDialogs() {
        StandIn.logOut()
        val screen = Robolectric.buildActivity(DrinkWaterRemindActivity::class.java).setup().get()
        val mode = screen.findViewById<TextView>(R.id.tvRemindModelValue)

        // remind mode: the shown mode starts ticked; a tap ticks that mode alone; confirm shows it
        var dialog = open(screen, R.id.tvRemindModel)
        val modes = list(dialog, R.id.recyclerRemindMode, 4)
        // Reads the four rows' check boxes each time it is called, so it reflects the state after
        // a rebind.
        val ticked = { (0 until 4).map { modes.getChildAt(it).findViewById<CheckBox>(R.id.checkMode).isChecked } }
        assertEquals(listOf(true, false, false, false), ticked())
        modes.getChildAt(1).performClick()
        StandIn.waitFor("the tick to move") { ticked() == listOf(false, true, false, false) }
        dialog.findViewById<View>(R.id.tvRemindModeSubmit).performClick()
        assertFalse(dialog.isShowing)
        // The second mode's label replaces the first on the screen once confirm is tapped.
        assertEquals("仅振动", mode.text.toString())

        dialog = open(screen, R.id.tvDrinkTarget)
        // Submitting without changing the target still closes the dialog.
        dialog.findViewById<View>(R.id.tvDrinkTargetSubmit).performClick()
        assertFalse(dialog.isShowing)

        // remind time: custom times replace the sheet; edit shows the row controls; + opens the time picker
        dialog = open(screen, R.id.tvRemindTime)
        dialog.findViewById<View>(R.id.checkDrinkRemindCustomerTime).performClick()
        // Ticking custom times dismisses the sheet, and the custom-time dialog becomes the latest
        // one.
        assertFalse(dialog.isShowing)
        val custom = ShadowDialog.getLatestDialog()
        val times = list(custom, R.id.recyclerCustomerRemindTime, 4)
        custom.findViewById<View>(R.id.tvCustomerRemindTimeEdit).performClick()
        StandIn.waitFor("edit mode") { times.getChildAt(0).findViewById<View>(R.id.ivCustomerRemindTimeDelete).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, custom.findViewById<View>(R.id.tvCustomerRemindTimeDone).visibility)
        custom.findViewById<View>(R.id.ivCustomerRemindTimeAdd).performClick()
        val picker = ShadowDialog.getLatestDialog()
        val hour = picker.findViewById<WheelView<String>>(R.id.wheelTimeSelectHour)
        assertEquals(24, hour.data.size)
        (hour.getChildAt(0) as NumberPicker).value = 7
        assertEquals("07", hour.data[hour.selectedItemPosition])
        picker.findViewById<View>(R.id.vTimeSelectDone).performClick()
        assertFalse(picker.isShowing)
        // Done closes only the picker; the custom-time list stays open underneath it.
        assertTrue(custom.isShowing)
        custom.findViewById<View>(R.id.ivRemindCustomerTimeBack).performClick()
        assertFalse(custom.isShowing)
        // Going back from custom times brings the remind-time sheet back as the latest dialog.
        dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tvRemindTimeCancel).performClick()
        assertFalse(dialog.isShowing)

        // remind date: a weekday tap toggles it on and off
        dialog = open(screen, R.id.tvRemindDate)
        val days = list(dialog, R.id.recyclerRemindDate, 7)
        val primary = ContextCompat.getColor(screen, R.color.colorPrimary)
        // A day counts as chosen when its text background is a ColorDrawable in colorPrimary. The
        // cast throws if the background is any other kind of drawable.
        val chosen = { i: Int -> (days.getChildAt(i).findViewById<TextView>(R.id.tvText).background as ColorDrawable).color == primary }
        days.getChildAt(1).performClick()
        StandIn.waitFor("Monday chosen") { chosen(1) }
        assertFalse(chosen(2))
        days.getChildAt(1).performClick()
        // A second tap on the same day clears the choice.
        StandIn.waitFor("Monday dropped") { !chosen(1) }
        dialog.findViewById<View>(R.id.tvRemindDateSubmit).performClick()
        assertFalse(dialog.isShowing)
    }
}
