/*
 * Shows one news article in a WebView that sits as the header of a related-news list, and lets the
 * user share it to WeChat. Intent extras supply the token, title, description, cover and page.
 * onCreate asks ReadViewModel for the detail. A successful detail reply loads its URL into the
 * header WebView and then requests a news list, whose first items fill the rows below. Tapping a
 * row opens another instance of this screen one page deeper.
 */
package com.velmerex.shuilebao.ui.activitys

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.entity.NewsDetailInfo
import com.velmerex.shuilebao.entity.NewsListInfo
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.adapter.NewsAdapter
import com.velmerex.shuilebao.ui.dialog.DialogUtil
import com.velmerex.shuilebao.ui.widget.WebProgress
import com.velmerex.shuilebao.utilities.toast
import com.velmerex.shuilebao.viewmodels.ReadViewModel

import org.jetbrains.anko.startActivity

class NewsDetailActivity : BaseActivity() {
    private lateinit var readViewModel: ReadViewModel

    private var newsToken: String? = ""
    var newsTitle: String? = ""
    var newsDesc: String? = ""
    var newsCover: String? = ""
    /**
     * Depth in a chain of related-article taps: 1 by default and one more per tap. It picks the
     * list page for the related rows and is passed on, plus one, to the next screen.
     */
    private var newsPage: Int? = 1

    private lateinit var newsAdapter: NewsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This relies on the content view and the intent fields already being set once
        // super.onCreate returns, since both findViewById and newsTitle are read here.
        findViewById<AppCompatTextView>(R.id.tvTitle).text = newsTitle
        readViewModel = ViewModelProvider(this).get(ReadViewModel::class.java)

        // The adapter starts with no rows. The article header is added first so it stays above the
        // related items once they arrive.
        newsAdapter = NewsAdapter(null)
        newsAdapter.addHeaderView(headerView)
        newsAdapter.animationEnable = true
        findViewById<RecyclerView>(R.id.recyclerNewsDetail).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerNewsDetail).adapter = newsAdapter
        // Each tap stacks a new detail screen on this one. The description is passed empty, so a
        // share from the next screen carries no description.
        newsAdapter.setOnItemClickListener { adapter, view, position ->
            val info = adapter.data[position] as NewsListInfo
            startActivity<NewsDetailActivity>(
                "args_news_token" to info.token,
                "args_news_title" to info.title,
                "args_news_desc" to "",
                "args_news_cover" to info.cover,
                "args_news_page" to newsPage!! + 1
            )
        }

        // Both observers are registered before getNewsDetail runs, so the detail reply and the
        // list load it triggers both reach their handlers.
        readViewModel.getNewsDetailData().observe(this, Observer<BaseData<NewsDetailInfo>> {
            dealNewsDetailData(it)
        })

        readViewModel.getNewsData().observe(this, Observer<BaseData<List<NewsListInfo>>> {
            dealNewsData(it)
        })

        getNewsDetail()

    }

    private fun getNewsDetail() {
        DialogUtil.getInstance().showLoadingDialog(this, "数据获取中...")
        readViewModel.loadNewsDetail(newsToken ?: "")
    }

    private fun dealNewsData(data: BaseData<List<NewsListInfo>>) {
        if (data.value != null) {
            // At most four related items are shown. A null value leaves the current rows as they
            // are and shows nothing.
            this.newsAdapter.setNewData(data.value!!.take(4).toMutableList())
        }
    }

    private fun dealNewsDetailData(data: BaseData<NewsDetailInfo>) {
        // The dialog is hidden first, so the one shown in getNewsDetail closes on both success and
        // error.
        DialogUtil.getInstance().hideLoadingDialog()
        if (data.value != null) {
            headerView.findViewById<WebView>(R.id.webView).loadUrl(data.value!!.url)
            // Related news come from the previous page once past the first one
            val page = if (newsPage!! > 1) {
                (newsPage!! - 1).toString()
            } else {
                newsPage.toString()
            }
            // The list is requested only after a successful detail load. Example: the first screen
            // has newsPage 1 and requests page "1"; after two related taps newsPage is 3 and page
            // "2" is requested.
            readViewModel.loadNewsList(page)
        } else {
            // On failure no list is requested, so the related rows stay empty.
            toast(data.errorMsg)
        }
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_news_detail)
        // This must run during setupView. onCreate calls addHeaderView with headerView, and
        // reading the lateinit field before it is set would throw.
        initHeaderView()

    }

    /**
     * Inflated with no parent and handed to the adapter as its header. The WebView, progress bar
     * and forward button are all looked up inside it, not in the activity layout.
     */
    lateinit var headerView: View

    private fun initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.header_article_detail, null)

        val webSettings = headerView.findViewById<WebView>(R.id.webView).settings
        webSettings.javaScriptEnabled = true

        // The bar starts at 20 so it is visible before the first progress callback. The chrome
        // client then moves it and the client hides it when the page finishes.
        headerView.findViewById<WebProgress>(R.id.webProgress).setWebProgress(20)
        headerView.findViewById<WebProgress>(R.id.webProgress).setColor("#30F55656", "#FFF55656")

        headerView.findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (headerView.findViewById<WebProgress>(R.id.webProgress) != null) {
                    headerView.findViewById<WebProgress>(R.id.webProgress).setWebProgress(newProgress)
                }
            }
        }

        headerView.findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (headerView.findViewById<WebProgress>(R.id.webProgress) != null) {
                    headerView.findViewById<WebProgress>(R.id.webProgress).hide()
                }
            }
        }

        headerView.findViewById<AppCompatTextView>(R.id.tvForward).setOnClickListener {
            // This shares the URL the WebView currently shows, which differs from the detail URL
            // if the user followed a link inside the page.
            val url = headerView.findViewById<WebView>(R.id.webView).url
            val web = UMWeb(url)
            web.title = newsTitle //标题
            web.setThumb(UMImage(this, newsCover)) //缩略图
            web.description = newsDesc //描述
            // The share goes only to WeChat. The callback turns each outcome into a toast, and
            // onStart does nothing.
            ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                .withMedia(web)
                .setCallback(object : UMShareListener {
                    override fun onResult(share_media: SHARE_MEDIA) {
                        toast("分享成功!")
                    }

                    override fun onCancel(share_media: SHARE_MEDIA) {
                        toast("分享已取消!")
                    }

                    override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable) {
                        throwable.printStackTrace()
                        toast("分享失败!")
                    }

                    override fun onStart(share_media: SHARE_MEDIA?) {

                    }
                })
                .share()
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
        newsPage = intent.extras?.getInt("args_news_page", 1)
        newsToken = intent.extras?.getString("args_news_token", "")
        newsTitle = intent.extras?.getString("args_news_title", "")
        newsDesc = intent.extras?.getString("args_news_desc", "")
        newsCover = intent.extras?.getString("args_news_cover", "")
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on to the share library so a share started from the forward
        // button can report back through its listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

}
