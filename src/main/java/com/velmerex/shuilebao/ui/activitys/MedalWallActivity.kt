/*
 * Shows a medal page in a JavaScript-enabled WebView under a coloured status bar, with a progress
 * bar tracking the load. initView sets up the WebView and both clients before onCreate loads the
 * URL, so the first load already reports progress and completion.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity

import kotlinx.android.synthetic.main.activity_medal_wall.*

class MedalWallActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar.statusBarColor(R.color.colorPrimaryDark).init()
        // Must run before loadUrl and after super.onCreate, because it uses webView and
        // webProgress from the layout set in setupView.
        initView()
        webView.loadUrl("http://203.0.113.10/html/html/achievement.html")
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_medal_wall)
    }

    private fun initView() {
        val mWebSettings: WebSettings = webView.settings
        mWebSettings.javaScriptEnabled = true

        // Starts the bar at 20 so something is visible before the first progress callback.
        webProgress.setWebProgress(20)
        webProgress.setColor("#30F55656", "#FFF55656")

        // Progress updates and the final hide are skipped whenever webProgress is null.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (webProgress != null) {
                    webProgress.setWebProgress(newProgress)
                }
            }
        }

        webView.webViewClient = object : WebViewClient() {
            // Hides the bar when loading ends, whatever value it last showed.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (webProgress != null) {
                    webProgress.hide()
                }
            }
        }


    }

    override fun setupListener() {
        super.setupListener()

        ivBack.setOnClickListener {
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
