/*
 * Shows a fixed help page in a WebView, with a progress bar above it. initView enables JavaScript,
 * seeds the progress bar and installs two clients. The chrome client moves the bar as the page
 * loads and absorbs JavaScript alerts. The view client hides the bar once the page finishes.
 * onCreate runs initView before loadUrl, so both clients are attached before the first load
 * callback arrives.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.orhanobut.logger.Logger
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.widget.WebProgress

/**
 * 常见问题H5
 */
class QuestionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        val url = "https://api.app-host.example/html/html/problems.html"
        findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_question)
        //标题
        findViewById<AppCompatTextView>(R.id.tvTitle).text = "常见问题"
    }

    /**
     * 初始化设置
     */
    private fun initView() {
        val webSettings: WebSettings = findViewById<WebView>(R.id.webView).getSettings()
        //设置可与JS交互
        webSettings.javaScriptEnabled = true

        //设置初始进度
        findViewById<WebProgress>(R.id.webProgress).setWebProgress(20)
        // Two colour strings for the bar, passed as ARGB hex. Together with the starting value of
        // 20 set above, they let the bar show before WebView reports any real progress.
        findViewById<WebProgress>(R.id.webProgress).setColor("#30F55656", "#FFF55656")//设置进度条颜色


        findViewById<WebView>(R.id.webView).setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                //设置进度条
                if (findViewById<WebProgress>(R.id.webProgress) != null){
                    // WebView reports newProgress from 0 to 100. The null check skips the update
                    // if the layout has no view with this id.
                    findViewById<WebProgress>(R.id.webProgress).setWebProgress(newProgress)
                }
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // The alert text only goes to the log; no dialog is shown. Returning true tells
                // WebView the alert was handled, and cancelling the result lets the page's alert
                // call return.
                Logger.e("js弹框值-->$message")
                if (result != null) {
                    //取消弹框
                    result?.cancel()
                }
                return true
            }
        })
        findViewById<WebView>(R.id.webView).setWebViewClient(object : WebViewClient() {
            //页面加载完成
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                //隐藏进度条
                if (findViewById<WebProgress>(R.id.webProgress) != null){
                    // The bar is hidden when WebView reports that the page finished loading.
                    // Nothing in this class shows it again.
                    findViewById<WebProgress>(R.id.webProgress).hide()
                }
            }
        })
    }

    override fun setupListener() {
        super.setupListener()
        //返回
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener{ finish() }
    }

    /**
     * This override and the two below only defer to BaseActivity.
     */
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
