/*
 * Holds only overrides, and each one just calls its BaseActivity counterpart. As a result, the
 * whole behaviour of this screen, including its layout, listeners and event handling, comes from
 * BaseActivity.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity

class VideoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setupView() {
        super.setupView()
    }

    override fun setupListener() {
        super.setupListener()
    }

    override fun setupSubscriber() {
        super.setupSubscriber()
    }

    override fun getIntentData() {
        super.getIntentData()
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
    }
}
