/*
 * Walks the app's start with the session logged out by StandIn. SplashActivity is built, must have
 * asked for fine location, and gets a refusal for every permission it asked. Main-looper time is
 * then advanced to pin down when the splash hands off. The intent it started builds HomeActivity.
 * The test ends once the weather label reads 请登录, printing what the drink page shows.
 */
package com.velmerex.shuilebao

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import com.velmerex.shuilebao.ui.activitys.HomeActivity
import com.velmerex.shuilebao.ui.activitys.SplashActivity
import com.velmerex.shuilebao.ui.fragments.DrinkWaterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J1, and the README's start command: the launcher through to the drink page. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun splashAsksPermissionsThenOpensHome() {
        println("The app talks to " + StandIn.url)
        StandIn.logOut()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("SplashActivity shows: " + StandIn.shownTexts(splash.window.decorView))
        val asked = shadowOf(splash).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // the answer does not matter: a refusal goes on to home too
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // Idling 1900 ms and then 200 ms more brackets the hand-off. The splash must still be open
        // at 1.9 s of looper time after the answer and be finishing by 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertFalse(splash.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(splash.isFinishing)
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)

        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        StandIn.waitFor { home.findViewById<TextView>(R.id.tvWeather)?.text == "请登录" }
        println("HomeActivity (drink page) shows: " + StandIn.shownTexts(home.supportFragmentManager.fragments.first { it is DrinkWaterFragment }.requireView()))
    }
}
