/*
 * Shows the service agreement page in a WebView, with a progress bar. initView enables JavaScript
 * and starts the bar at 20. It attaches a chrome client that moves the bar with load progress and
 * a view client that hides the bar when the page finishes. No onJsAlert override is installed, so
 * JavaScript alerts get WebChromeClient's default handling.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.widget.WebProgress

/**
 * 服务协议H5
 */
class ServiceAgreementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before loadUrl, so both clients are attached before the first progress or
        // page-finished callback.
        initView()
        val url = "http://203.0.113.10/html/html/service.html"
        findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_service_agreement)
        //标题
        findViewById<AppCompatTextView>(R.id.tvTitle).text = "服务协议"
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
        // Same bar colours and starting value as the help page, so the bar is visible before the
        // first real progress callback.
        findViewById<WebProgress>(R.id.webProgress).setColor("#30F55656", "#FFF55656")//设置进度条颜色


        findViewById<WebView>(R.id.webView).setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                //设置进度条
                if (findViewById<WebProgress>(R.id.webProgress) != null){
                    // newProgress runs from 0 to 100 as the page loads. The null check skips the
                    // update if the layout has no progress view.
                    findViewById<WebProgress>(R.id.webProgress).setWebProgress(newProgress)
                }
            }
        })

        findViewById<WebView>(R.id.webView).setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                //隐藏进度条
                if (findViewById<WebProgress>(R.id.webProgress) != null){
                    // Once the page has finished loading, the bar is hidden and nothing here shows
                    // it again.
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
     * These overrides add nothing beyond BaseActivity.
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
