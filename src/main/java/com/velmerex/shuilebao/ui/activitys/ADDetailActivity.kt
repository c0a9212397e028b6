/*
 * Shows a full-screen web page for the URL passed in the launching intent, with a back button that
 * closes the screen. getIntentData stores the URL and setupView inflates the layout. onCreate then
 * builds an AgentWeb view inside R.id.container and loads the URL, and onDestroy releases it.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.just.agentweb.AgentWeb
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity

class ADDetailActivity : BaseActivity() {

    private lateinit var agentWeb: AgentWeb
    private lateinit var adUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar.statusBarColor(R.color.colorPrimaryDark).init()
        initView()
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_ad_detail)
    }

    /**
     * Attaches a full-size AgentWeb with an accent-coloured progress indicator to the container
     * and loads adUrl. It needs the layout from setupView and the URL from getIntentData to be in
     * place first.
     */
    private fun initView() {
        // 根据路由地址显示
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<ConstraintLayout>(R.id.container), ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(ContextCompat.getColor(this, R.color.colorAccent))
                .createAgentWeb()
                .ready()
                .go(adUrl)
    }

    override fun setupListener() {
        super.setupListener()
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    override fun setupSubscriber() {
        super.setupSubscriber()
    }

    override fun getIntentData() {
        super.getIntentData()
        val bundle = intent.extras
        // An intent with no extras at all throws here, while a missing key only leaves an empty
        // URL.
        adUrl = bundle!!.getString("args_ad_detail_url", "")
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // agentWeb is assigned in onCreate, so this teardown assumes onCreate got that far.
        agentWeb.destroy()
    }
}
