/*
 * Base for the app's activities. onCreate runs the subclass hooks in a fixed order: intent data,
 * views, listeners, subscribers, then the status bar styling. Every instance registers with the
 * default EventBus in onStart and unregisters in onDestroy.
 */
package com.velmerex.shuilebao.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.velmerex.shuilebao.entity.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseActivity : AppCompatActivity() {
    lateinit var immersionBar: ImmersionBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A launcher re-entry on top of an existing task only closes this duplicate instance
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    if (action != null) {
                        if (Intent.ACTION_MAIN == action) {
                            finish()
                            return
                        }
                    }
                }
            }
        }
        // Intent data is read first so the later hooks can use it.
        getIntentData()
        setupView()
        setupListener()
        setupSubscriber()
        initImmersionBar()
    }

    open fun getIntentData() {

    }


    open fun setupView() {
        // A window feature must be requested before content is added, so overriding subclasses
        // should call super before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

        } else {

        }
    }

    open fun setupListener() {

    }

    open fun setupSubscriber() {

    }

    /**
     * This runs last, after subclass views are set up. The keyboard mode resizes the layout for
     * the soft keyboard and keeps it hidden when the screen opens.
     */
    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .transparentStatusBar()
            .statusBarColor(android.R.color.white)
            .keyboardEnable(true)
            .fitsSystemWindows(true)
            .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        immersionBar.init()
    }

    /**
     * MAIN delivery lets overrides touch views. Events arrive only while the activity is
     * registered, between its first onStart and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: MessageEvent) {
        event.type
    }


    override fun onStart() {
        super.onStart()
        // onStart runs again each time the activity returns to view. The check prevents a second
        // registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
}
