/*
 * Shows a paged news list in a RecyclerView inside a pull-to-refresh layout, loads pages through
 * ReadViewModel, and opens NewsDetailActivity when a logged-in user taps an item.
 * onActivityCreated builds the view model and adapter, subscribes to the news data and starts a
 * refresh. The refresh and load-more listeners move the page counter and request that page, and
 * dealNewsData merges each response into the adapter. The refresh listener, the load-more
 * listener, the response handler and the detail launch all share the page field.
 */
package com.velmerex.shuilebao.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.entity.NewsListInfo
import com.velmerex.shuilebao.ui.BaseFragment
import com.velmerex.shuilebao.ui.activitys.NewsDetailActivity
import com.velmerex.shuilebao.ui.adapter.NewsAdapter
import com.velmerex.shuilebao.utilities.ToolUtil
import com.velmerex.shuilebao.viewmodels.ReadViewModel

import kotlinx.android.synthetic.main.fragment_news.*

import org.jetbrains.anko.startActivity

class NewsFragment : BaseFragment() {

    private lateinit var readViewModel: ReadViewModel

    private lateinit var newsAdapter: NewsAdapter

    /**
     * Page number of the latest request, starting at 1. Refresh resets it, load-more raises it,
     * and a null response for a later page lowers it again.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_news, null)
    }

    override fun setupView() {
        super.setupView()
    }

    override fun setupListener() {
        super.setupListener()
        refreshLayout.setOnRefreshListener {
            page = 1
            // Clearing before the request leaves the adapter data empty, so dealNewsData treats
            // the coming response as a first page and replaces the list rather than appending to
            // old items.
            newsAdapter.data?.clear()
            newsAdapter.notifyDataSetChanged()
            readViewModel.loadNewsList(page.toString())
        }
        refreshLayout.setOnLoadMoreListener {
            // Raised before the request, for example from 2 to 3, so the request and any detail
            // screen opened afterwards both use 3.
            ++page
            readViewModel.loadNewsList(page.toString())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        readViewModel = ViewModelProvider(this).get(ReadViewModel::class.java)
        newsAdapter = NewsAdapter(null)
        // The adapter starts with null data, so this view shows until a non-empty page arrives,
        // and again whenever the list is empty.
        newsAdapter.setEmptyView(getEmptyView())

        recyclerNews.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerNews.adapter = newsAdapter
        newsAdapter.setOnItemClickListener { adapter, view, position ->
            if (ToolUtil.getInstance().checkLogin(requireContext())) {
                // The cast holds because dealNewsData only ever fills the adapter with
                // NewsListInfo items.
                val newsListInfo = adapter.data[position] as NewsListInfo
                requireActivity().startActivity<NewsDetailActivity>(
                    "args_news_token" to newsListInfo.token,
                    "args_news_title" to newsListInfo.title,
                    "args_news_desc" to "",
                    "args_news_cover" to newsListInfo.cover,
                    "args_news_page" to page
                )
            }
        }
        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed and
        // does not pile up when the view is recreated.
        readViewModel.getNewsData().observe(viewLifecycleOwner, Observer { onResponse ->
            dealNewsData(onResponse)
        })
        // Makes the layout run its refresh listener, so the first load goes through the same path
        // as a user pull and requests page 1.
        refreshLayout.autoRefresh()
    }

    // The first page replaces the list, later pages are appended
    private fun dealNewsData(onResponse: BaseData<List<NewsListInfo>>) {
        // Both indicators are stopped on every response because the handler cannot tell whether it
        // is answering a refresh or a load-more.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        val newsList = onResponse.value
        // A null value leaves the list as it was; only the indicators are reset, and a failed
        // load-more page is asked for again on the next pull.
        if (newsList != null) {
            when {
                // For example, after a refresh has cleared the list, 10 items replace it, and a
                // following 10-item page brings it to 20.
                newsAdapter.data.isNullOrEmpty() -> {
                    newsAdapter.setNewData(newsList.toMutableList())
                }
                else -> {
                    newsAdapter.data.addAll(newsList)
                    newsAdapter.notifyDataSetChanged()
                }
            }

            // An empty page turns load-more off, and the next refresh that returns items turns it
            // back on.
            refreshLayout.setEnableLoadMore(newsList.isNotEmpty())
        } else if (page > 1) {
            page--
        }
    }

    override fun setupSubscriber() {
        super.setupSubscriber()
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
    }

    private fun getEmptyView(): View {
        return LayoutInflater.from(requireContext()).inflate(R.layout.empty_text_layout, null).apply {
            findViewById<AppCompatTextView>(R.id.tvEmpty).text = "暂无新闻"
        }
    }

    companion object {
        fun newInstance(): NewsFragment {
            return NewsFragment()
        }
    }

}
