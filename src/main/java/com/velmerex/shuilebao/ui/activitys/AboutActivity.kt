/*
 * Shows an about screen with a fixed title and the installed app's version name. It links to the
 * service agreement and privacy policy screens and has a back button that closes it.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.AppUtils
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import org.jetbrains.anko.startActivity

class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_about)
        findViewById<AppCompatTextView>(R.id.tvTitle).text = "关于我们"
        // AppUtils reads the version name of the running package, so the label follows the
        // installed build.
        findViewById<AppCompatTextView>(R.id.tvAppVersion).text = AppUtils.getAppVersionName()
    }

    override fun setupListener() {
        super.setupListener()
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // Each document screen opens on top of this one without finishing it, so going back
        // returns here.
        findViewById<AppCompatTextView>(R.id.tvServiceAgreement).setOnClickListener {
            startActivity<ServiceAgreementActivity>()
        }
        findViewById<AppCompatTextView>(R.id.tvPrivacyPolicy).setOnClickListener {
            startActivity<PrivacyPolicyActivity>()
        }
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
