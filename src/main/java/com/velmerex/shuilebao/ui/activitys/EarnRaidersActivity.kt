/*
 * Shows a web page in a WebView with a thin progress bar above it. onCreate calls initView and
 * then loads the page. initView turns on JavaScript, seeds and colours the bar, and installs two
 * clients: one feeds load progress into the bar and the other hides the bar when the page
 * finishes. The back arrow closes the screen.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_earn_raiders.*

class EarnRaidersActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must run before loadUrl so that both clients are in place before the first
        // progress or finish callback. Otherwise those events would go to the default clients and
        // the bar would never move or hide.
        initView()
        webView.loadUrl("http://203.0.113.10/html/html/strategy.html")
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_earn_raiders)
        tvTitle.text = "赚钱攻略"
    }

    private fun initView() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // The bar shows 20 until the first onProgressChanged replaces it with the real value, from
        // 0 to 100.
        webProgress.setWebProgress(20)
        webProgress.setColor("#30F55656", "#FFF55656")
        //进度条变化的时候
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The null-safe check skips the update if the view lookup yields null when a
                // callback arrives.
                webProgress?.let {
                    webProgress.setWebProgress(newProgress)
                }
            }
        }

        //页面加载状态的变化的时候
        webView.webViewClient = object : WebViewClient() {
            // The bar is hidden only here, once the page reports finished. Until then it keeps the
            // last reported progress.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webProgress?.let {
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
