package com.velmerex.shuilebao.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.velmerex.shuilebao.entity.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base for pages. Once the view exists, onViewCreated runs setupView, setupListener and
 * setupSubscriber in that order, so requireView() works in each of them.
 */
open class BaseFragment : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        setupListener()
        setupSubscriber()
    }

    open fun setupView() {

    }

    open fun setupListener() {

    }

    open fun setupSubscriber() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: MessageEvent) {
        event.type
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
