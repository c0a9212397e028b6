/*
 * Runs HomeActivity under Robolectric for the first-launch explanation dialog and the
 * bottom-navigation frame. The first test clears the shared preferences so the explanation
 * appears. It taps the dialog's two links by their text and agrees, then checks that a second
 * launch shows no new dialog. The second test maps each navigation item to a pager position and
 * cancels the exit dialog that the back key opens.
 */
package com.velmerex.shuilebao

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.edit
import androidx.viewpager.widget.ViewPager
import com.velmerex.shuilebao.ui.activitys.HomeActivity
import com.velmerex.shuilebao.ui.activitys.PrivacyPolicyActivity
import com.velmerex.shuilebao.ui.activitys.ServiceAgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J2 first launch and J3 the home frame. */
@RunWith(RobolectricTestRunner::class)
class HomeFrameTest {
    @Test
    fun firstLaunchExplainsLinksAndAgreeingGoesOn() {
        StandIn.logOut()
        // commit = true writes the cleared preferences before the activity reads the first-launch
        // flag.
        WaterApp.instance().getSP().edit(commit = true) { clear() }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        val content = dialog.findViewById<TextView>(R.id.tvExplainContent)
        val text = content.text as Spanned
        // Keys each clickable span by the text it covers, so the links are tapped by their wording
        // rather than by span order.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
            .associateBy { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() }
        links.getValue("《服务协议》").onClick(content)
        assertEquals(ServiceAgreementActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // The privacy link is found by contains because its covered text may carry more than the
        // title.
        links.keys.first { it.contains("隐私政策") }.let { links.getValue(it).onClick(content) }
        assertEquals(PrivacyPolicyActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        dialog.findViewById<View>(R.id.tvExplainSubmit).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(home.isFinishing)
        // Agreeing stores sp_first as true, which is what stops the explanation on the next start.
        assertTrue(WaterApp.instance().getSP().getBoolean("sp_first", false))
        // the next start explains nothing
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        // The latest dialog is still the same object, so the second launch opened no dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun bottomNavigationSwitchesPagesAndBackAsksBeforeExit() {
        StandIn.logOut()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val pager = home.findViewById<ViewPager>(R.id.pagerHome)
        // Each pair maps a navigation item to the pager position it must select; home comes last
        // to return to position 0.
        for ((item, page) in listOf(R.id.navigation_news to 1, R.id.navigation_earn to 2,
                R.id.navigation_center to 3, R.id.navigation_home to 0)) {
            home.findViewById<View>(item).performClick()
            assertEquals(page, pager.currentItem)
        }

        // The back key opens the exit dialog instead of finishing the activity.
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<View>(R.id.tvExit).isShown) // never clicked: it ends the process
        dialog.findViewById<View>(R.id.tvExitCancel).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(home.isFinishing)
    }
}
