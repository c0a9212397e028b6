/*
 * Shows the privacy policy in a WebView with a progress bar, and closes when the back button is
 * tapped. setupView supplies the layout and title. onCreate then prepares the WebView and loads a
 * fixed page.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.widget.WebProgress

class PrivacyPolicyActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView looks up views in the activity layout, so it relies on setupView having set the
        // content view during super.onCreate. It also runs before loadUrl so progress callbacks
        // reach the bar from the start.
        initView()
        findViewById<WebView>(R.id.webView).loadUrl("http://203.0.113.10/html/html/privacy.html")
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_privacy_policy)
        findViewById<AppCompatTextView>(R.id.tvTitle).text = "隐私条款"
    }

    private fun initView() {
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // The bar starts at 20 so it shows before the first callback. The chrome client then moves
        // it with real progress, and the client hides it once the page finishes.
        findViewById<WebProgress>(R.id.webProgress).setWebProgress(20)
        findViewById<WebProgress>(R.id.webProgress).setColor("#30F55656", "#FFF55656")

        findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The null check skips the update if the bar is not found in the current layout.
                if (findViewById<WebProgress>(R.id.webProgress) != null) {
                    findViewById<WebProgress>(R.id.webProgress).setWebProgress(newProgress)
                }
            }
        }

        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (findViewById<WebProgress>(R.id.webProgress) != null) {
                    findViewById<WebProgress>(R.id.webProgress).hide()
                }
            }
        }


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
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
    }

}
