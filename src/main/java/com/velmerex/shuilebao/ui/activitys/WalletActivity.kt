/*
 * Shows the user's wallet as a web page inside a WebView under a fixed title. onCreate tints the
 * status bar and sets up the WebView through initView. It then loads an address read from the
 * app's shared preferences under "sp_wallet_url", falling back to a built-in page address when
 * that key is absent. While a page loads, the Chrome client moves the progress bar; when loading
 * ends, the page client hides the bar and logs whether any cookie exists.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.orhanobut.logger.Logger
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity : BaseActivity() {

    // webView is used after super.onCreate, so the layout that holds it must already be set by
    // then. initView must come before loadUrl so that JavaScript and both clients apply to the
    // first load.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        immersionBar.statusBarColor(R.color.colorPrimaryDark).init()
        initView()

        val url = WaterApp.instance().getSP().getString(
            "sp_wallet_url",
            "https://203.0.113.10/html/html/mywallet.html"
        )
        webView.loadUrl(url)
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_wallet)

        tvTitle.text = "我的钱包"
    }

    private fun initView() {
        /**
         * 添加设置
         */
        webView.settings.javaScriptEnabled = true

        // Starting at 20 makes the bar show movement before the first progress callback arrives.
        webProgress.setWebProgress(20)
        webProgress.setColor("#30F55656", "#FFF55656")
        /**
         * 添加WebChromeClient
         */
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The safe call means that if the synthetic lookup returns null, the update is
                // skipped instead of throwing.
                webProgress?.apply {
                    setWebProgress(newProgress)
                }

            }

        }
        /**
         * 添加WebViewClient
         */
        webView.webViewClient = object : WebViewClient() {
            // Hides the bar and logs only whether the finished page's address has a cookie.
            // getCookie can return null, which isNullOrEmpty counts as empty, so the log then
            // reads "empty".
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                webProgress?.hide()

                // 只记录是否存在Cookie，不输出其内容
                val getCookie = CookieManager.getInstance().getCookie(url)
                Logger.e("webView的Cookie-->" + if (getCookie.isNullOrEmpty()) "empty" else "set")
            }
        }
    }

    override fun setupListener() {
        super.setupListener()

        // The back arrow only closes the screen; nothing is returned to the caller.
        ivBack.setOnClickListener { finish() }

        tvWithdraw.setOnClickListener {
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
