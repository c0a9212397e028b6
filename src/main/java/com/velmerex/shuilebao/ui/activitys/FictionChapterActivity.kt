/*
 * Shows a chapter-list web page titled with a fiction name that arrives in the "args_fiction_name"
 * extra. getIntentData fills fictionName, onCreate puts it in the title and loads the page, and
 * initView sets up JavaScript, the progress bar and the clients. Every link navigation inside the
 * page is intercepted: instead of loading, it starts FictionDetailActivity with the same name. The
 * clicked URL itself is not passed on.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_fiction_chapter.*
import org.jetbrains.anko.startActivity

class FictionChapterActivity : BaseActivity() {
    /**
     * Holds the name read in getIntentData. It stays "" when the extra is missing, and becomes
     * null if the intent carries no extras at all.
     */
    private var fictionName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // This relies on getIntentData having already run during super.onCreate. If it had not,
        // the title would show the initial "".
        tvTitle.text = fictionName
        webView.loadUrl("https://203.0.113.10/html/html/novel.html")
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_fiction_chapter)
    }

    private fun initView() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webProgress.setWebProgress(20)
        webProgress.setColor("#30F55656", "#FFF55656")
        //进度条变化的时候
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                webProgress?.let {
                    webProgress.setWebProgress(newProgress)
                }
            }
        }

        //页面加载状态的变化的时候
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webProgress?.let {
                    webProgress.hide()
                }
            }

            // The String overload is the one older Android versions call. Returning true cancels
            // the WebView's own load, so this page stays shown beneath the new activity.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                startActivity<FictionDetailActivity>("args_fiction_name" to fictionName)
                return true
            }

            // The WebResourceRequest overload is the one newer Android versions call. It behaves
            // exactly like the String version so that clicks act the same on every version.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                startActivity<FictionDetailActivity>("args_fiction_name" to fictionName)
                return true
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
        // getString with a default returns "" when the key is absent. The ?. call leaves null when
        // there are no extras.
        fictionName = intent.extras?.getString("args_fiction_name", "")
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
    }

}
