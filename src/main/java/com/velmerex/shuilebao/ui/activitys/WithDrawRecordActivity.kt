/*
 * Shows the withdrawal record page in a WebView under a title bar with a back button. setupView
 * sets the layout, and initView enables JavaScript and wires a progress bar to the page load.
 * onCreate then loads a fixed page after those steps.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_with_draw_record.*

class WithDrawRecordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView reads webView and webProgress from the layout, so setContentView in setupView
        // must have run before this call.
        initView()
        webView.loadUrl("https://203.0.113.10/html/html/withdrawal.html")
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_with_draw_record)
        tvTitle.text = "提现记录"
    }

    private fun initView() {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        // The bar shows 20 until the first progress callback replaces it.
        webProgress.setWebProgress(20)
        webProgress.setColor("#30F55656", "#FFF55656")
        webView.webChromeClient = object : WebChromeClient() {
            // Each progress report from the WebView, from 0 to 100, moves the bar.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (webProgress != null) {
                    webProgress.setWebProgress(newProgress)
                }
            }
        }
        webView.webViewClient = object : WebViewClient() {
            // The bar is hidden only here, so a page that never reports finishing leaves it shown.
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
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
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
