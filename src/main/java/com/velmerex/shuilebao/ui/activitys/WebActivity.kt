/*
 * Works as a general in-app browser for whatever page and title the caller passes in the "url" and
 * "title" extras. getIntentData stores both in fields, setupView puts the title on the toolbar,
 * and onCreate configures the WebView and loads the address. The Chrome client feeds loading
 * progress to the bar, and the page client hides the bar once a page finishes.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {
    // Both start as empty strings. They can become null when the activity starts without extras,
    // because the safe call on extras then yields null.
    private var url: String? = ""
    private var title: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
        // orEmpty turns a null address into an empty string, so loadUrl is never passed null.
        webView.loadUrl(url.orEmpty())
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_web)

        // Shows whatever getIntentData stored; if that has not run yet, the title stays empty.
        tvTitle.text = title
    }

    private fun initView() {
        /**
         * 添加设置
         */
        webView.settings.javaScriptEnabled = true

        // Starting at 20 shows movement before any progress callback.
        webProgress.setWebProgress(20)
        webProgress.setColor("#30F55656", "#FFF55656")
        /**
         * 添加WebChromeClient
         */
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                webProgress?.apply {
                    setWebProgress(newProgress)
                }

            }

        }
        /**
         * 添加WebViewClient
         */
        webView.webViewClient = object : WebViewClient() {
            // Hides the bar once the page finishes, whatever progress was last reported.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                webProgress?.hide()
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
        // The empty-string default applies only when extras exist but lack the key.
        url = intent.extras?.getString("url", "")
        title = intent.extras?.getString("title", "")
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
    }
}
