/*
 * Shows a paged list of fiction titles from ReadViewModel in a RecyclerView inside a
 * SmartRefreshLayout. Pull-to-refresh resets the page counter to 1 and clears the list, load-more
 * raises it, and both ask the view model for that page. Results come back through the observed
 * LiveData into dealFictionData, which replaces or extends the adapter's rows. Tapping an item,
 * once the login check passes, writes the user token and the item's book token into WebView
 * cookies, then opens FictionDetailActivity with the item's title.
 */
package com.velmerex.shuilebao.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.FictionListInfo
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseFragment
import com.velmerex.shuilebao.ui.activitys.FictionDetailActivity
import com.velmerex.shuilebao.ui.adapter.FictionAdapter
import com.velmerex.shuilebao.utilities.ToolUtil
import com.velmerex.shuilebao.viewmodels.ReadViewModel

import org.jetbrains.anko.internals.AnkoInternals

class FictionFragment : BaseFragment() {

    companion object {
        fun newInstance() = FictionFragment()

    }

    /**
     * Page number last requested: refresh sets it to 1, load-more adds one before asking, and a
     * failed load-more takes it back, so after pages 1 and 2 load it holds 2.
     */
    private var page = 1

    private lateinit var readViewModel: ReadViewModel

    private lateinit var fictionAdapter: FictionAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        readViewModel = ViewModelProvider(this).get(ReadViewModel::class.java)
        // Starts with no rows, so the empty view shows until the first result arrives.
        fictionAdapter = FictionAdapter(null)
        fictionAdapter.setEmptyView(getEmptyView())
        requireView().findViewById<RecyclerView>(R.id.recyclerFiction).layoutManager = LinearLayoutManager(
                requireContext(),
                RecyclerView.VERTICAL,
                false
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerFiction).adapter = fictionAdapter
        // A tap does nothing unless checkLogin passes for the current context.
        fictionAdapter.setOnItemClickListener { adapter, _, position ->
            if (ToolUtil.getInstance().checkLogin(requireContext())) {
                val info = adapter.data[position] as FictionListInfo
                // Cookies are written before the activity is launched, with this item's token as
                // the book token.
                syncCookies(info.token)
                AnkoInternals.internalStartActivity(
                        requireActivity(),
                        FictionDetailActivity::class.java,
                        arrayOf("args_fiction_name" to info.title)
                )
            }
        }

        // Registered before autoRefresh below, so the answer to the first page request reaches
        // dealFictionData; tied to the view lifecycle so delivery stops when the view is
        // destroyed.
        readViewModel.getFictionData().observe(viewLifecycleOwner, Observer {
            dealFictionData(it)
        })

        // Shows the refresh indicator and fires the refresh listener, which with the one set in
        // setupListener requests page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    private fun dealFictionData(data: BaseData<List<FictionListInfo>>) {
        // Both indicators are stopped on every result, whichever gesture started the request and
        // whether or not it carried data.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        if (data.value != null) {
            // An empty adapter, as after a refresh clears it, takes the list as new data;
            // otherwise the page is appended after the rows already shown.
            if (fictionAdapter.data.isNullOrEmpty()) {
                fictionAdapter.setNewData(data.value.toMutableList())
            } else {
                fictionAdapter.data.addAll(data.value!!)
                fictionAdapter.notifyDataSetChanged()
            }
            // A page that comes back empty turns load-more off; if page 3 returns zero items, no
            // request for page 4 is made until a later non-empty result enables it again.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(!data.value!!.isNullOrEmpty())
        } else if (page > 1) {
            // A failed load-more is asked for again on the next pull
            page--
        }
    }

    private fun getEmptyView(): View {
        // A null root means layout params from the XML root are not applied to the inflated view.
        val emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.empty_text_layout, null)
        emptyView.findViewById<AppCompatTextView>(R.id.tvEmpty).text = "暂无小说"
        return emptyView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fiction, null)
    }

    override fun setupView() {
        super.setupView()
    }

    override fun setupListener() {
        super.setupListener()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // The list is emptied before the request so dealFictionData takes the answer as fresh
            // data instead of appending it.
            page = 1
            fictionAdapter.data.clear()
            fictionAdapter.notifyDataSetChanged()
            readViewModel.loadFictionList(page.toString())
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Raised before the request; dealFictionData lowers it again when the answer has no
            // value.
            page++
            readViewModel.loadFictionList(page.toString())
        }
    }

    override fun setupSubscriber() {
        super.setupSubscriber()
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
    }

    private fun syncCookies(bookToken: String?) {
        try {
            CookieSyncManager.createInstance(requireContext())
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // Every stored WebView cookie, for every site, is dropped first, so only the token
            // cookies set below remain.
            cookieManager.removeAllCookie()
            val mToken: String? = WaterApp.instance().getSP().getString("sp_token", "")
            cookieManager.setCookie("https://api.app-host.example/html/html/problems.html", "token=$mToken")//设置在cookie中保存token值
            cookieManager.setCookie("https://203.0.113.10/html/html/mywallet.html", "token=$mToken; Secure")//设置在cookie中保存token值
            cookieManager.setCookie("https://203.0.113.10/html/html/novel.html", "token=$mToken; Secure")//设置在cookie中保存token值
            cookieManager.setCookie("https://203.0.113.10/html/html/novelDetail.html", "token=$mToken; Secure")//设置在cookie中保存token值
            cookieManager.setCookie("https://203.0.113.10/html/html/withdrawal.html", "token=$mToken; Secure")//设置在cookie中保存token值
            cookieManager.setCookie("https://203.0.113.10/html/html/withdrawalDetail.html", "token=$mToken; Secure")//设置在cookie中保存token值
            // Only the two novel pages get the book token; a null bookToken is written as the text
            // null by the string template.
            cookieManager.setCookie("https://203.0.113.10/html/html/novel.html", "book_token=$bookToken; Secure")//设置在cookie中保存bookToken
            cookieManager.setCookie("https://203.0.113.10/html/html/novelDetail.html", "book_token=$bookToken; Secure")//设置在cookie中保存bookToken
            // Flushes the cookies set above to storage.
            CookieSyncManager.getInstance().sync()
        } catch (e: Exception) {
            // Failures are only logged, and the caller still starts the detail activity.
            e.printStackTrace()
        }
    }


}
