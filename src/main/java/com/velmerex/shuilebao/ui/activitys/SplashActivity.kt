/*
 * Runs the launch screen. It removes the title bar, and on API 23+ draws the layout behind a light
 * status bar. It then requests whichever of six phone-state, location and storage permissions are
 * not yet granted. When none are missing, or as soon as the permission result arrives, it waits
 * two seconds, opens HomeActivity and finishes. The result does not depend on which permissions
 * were granted. Each onResume reapplies immersive full-screen flags through full().
 */
package com.velmerex.shuilebao.ui.activitys

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.velmerex.shuilebao.R

class SplashActivity : AppCompatActivity() {

    companion object {
        /**
         * Tags the permission request so onRequestPermissionsResult can tell its own result apart
         * from others.
         */
        private const val PERMISSION_APPLY_CODE = 1002
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version guard;
        // LAYOUT_FULLSCREEN lets content draw under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window: Window = window
            val decorView: View = window.decorView
            val option: Int = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
        }
        // Must come after requestWindowFeature, because window features have to be requested
        // before content is added.
        setContentView(R.layout.activity_splash)
        applyPermission()
    }

    private fun applyPermission() {
        // Collects only the permissions still missing, so a repeat launch with everything granted
        // skips the system dialog.
        val ungranted = ArrayList<String>()
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ungranted.add(android.Manifest.permission.READ_PHONE_STATE)
        }
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            ungranted.add(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            ungranted.add(android.Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS) != PackageManager.PERMISSION_GRANTED
        ) {
            ungranted.add(android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        }
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ungranted.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ungranted.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // With nothing missing, it goes straight to home; otherwise the flow continues in
        // onRequestPermissionsResult.
        if (ungranted.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, ungranted.toTypedArray(), PERMISSION_APPLY_CODE)
        } else {
            enterHome()
        }
    }

    private fun enterHome() {
        // Handler() binds to the calling thread's looper, here the main thread, so the start and
        // finish run on the UI thread after 2000 ms. Finishing removes the splash screen from the
        // back stack.
        Handler().postDelayed({
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }, 2000)
    }

    /**
     * Switches to sticky immersive mode, hiding the status and navigation bars. On API 23+ the
     * visibility after onCreate is LIGHT_STATUS_BAR|LAYOUT_FULLSCREEN, which is not equal to
     * either single flag, so the flags are replaced and the light-status-bar bit is dropped.
     */
    fun full() {
        val window = window
        val decorView = window.decorView
        val option = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        if (decorView.systemUiVisibility != View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN && decorView.systemUiVisibility != View.SYSTEM_UI_FLAG_FULLSCREEN) {
            decorView.systemUiVisibility = option
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, because the system can restore the bars while
        // the activity is away.
        full()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Home is entered for this request code whatever the grant results are.
        if (requestCode == PERMISSION_APPLY_CODE) {
            if (grantResults.isNotEmpty()) {
                grantResults.forEachIndexed { _, it ->
                }
            }
            enterHome()
        }
    }
}
