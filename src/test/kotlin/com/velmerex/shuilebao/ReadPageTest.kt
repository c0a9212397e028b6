/*
 * Checks the read page's news and fiction lists, the news detail screen and the fiction chapter
 * screen. readPage builds HomeActivity, opens the read tab and waits until ReadFragment's pager
 * holds both child pages. firstPage, pull and tap then drive a list the way a person would,
 * waiting for the refresh layout to settle between steps. Paging is pinned by item counts: ten on
 * page 1, then three more news or two more fiction on page 2, and an empty fiction page 3. One
 * test points ApiManager's Retrofit at a refused port to make a page fail.
 */
package com.velmerex.shuilebao

import android.content.Intent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.velmerex.shuilebao.http.ApiManager
import com.velmerex.shuilebao.ui.activitys.FictionChapterActivity
import com.velmerex.shuilebao.ui.activitys.FictionDetailActivity
import com.velmerex.shuilebao.ui.activitys.HomeActivity
import com.velmerex.shuilebao.ui.activitys.LoginWayActivity
import com.velmerex.shuilebao.ui.activitys.NewsDetailActivity
import com.velmerex.shuilebao.ui.fragments.FictionFragment
import com.velmerex.shuilebao.ui.fragments.NewsFragment
import com.velmerex.shuilebao.ui.fragments.ReadFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/** J12–J15: the read page's news and fiction lists, the news detail and the fiction chapter page. */
@RunWith(RobolectricTestRunner::class)
class ReadPageTest {
    /**
     * Set by readPage, so tests that call it can read started intents from the activity.
     */
    private lateinit var home: HomeActivity

    /** HomeActivity on the read page; answers the news (0) or fiction (1) page of its pager. */
    private fun readPage(index: Int): Fragment {
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.navigation_news).performClick()
        val read = home.supportFragmentManager.fragments.first { it is ReadFragment }
        // The pager's two pages are added after setup, so the child fragments are waited for
        // before one is picked.
        StandIn.waitFor { read.childFragmentManager.fragments.size == 2 }
        return read.childFragmentManager.fragments.first { if (index == 0) it is NewsFragment else it is FictionFragment }
    }

    private fun list(page: Fragment, id: Int) = page.requireView().findViewById<RecyclerView>(id)
    /** The list once its first page (ten items) has landed. */
    private fun firstPage(page: Fragment, id: Int) = list(page, id).also { r -> StandIn.waitFor { r.adapter!!.itemCount == 10 } }
    private fun refresh(page: Fragment) = page.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    /** Pulls the list as a person would (up for more, down to refresh) and waits until it settles. */
    private fun pull(page: Fragment, more: Boolean) {
        val layout = refresh(page)
        // Waiting for RefreshState.None before and after keeps pulls from overlapping. The
        // assertion fails if the layout refuses to start the pull.
        StandIn.waitFor { layout.state == RefreshState.None }
        assertTrue(if (more) layout.autoLoadMore() else layout.autoRefresh())
        StandIn.waitFor { layout.state == RefreshState.None }
    }
    private fun tap(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    /** Refreshes as a pull does and taps the second row shown before the answer lands: the tap opens nothing. */
    private fun tapWhileRefreshing(page: Fragment, list: RecyclerView) {
        // The listener is read from SmartRefreshLayout's private field and called directly. This
        // starts the refresh request without the layout's own pull handling, so the old rows are
        // still shown when the second one is tapped.
        val listener = SmartRefreshLayout::class.java.getDeclaredField("mRefreshListener").apply { isAccessible = true }
        (listener.get(refresh(page)) as OnRefreshListener).onRefresh(refresh(page))
        list.getChildAt(1).performClick()
        assertNull(shadowOf(page.requireActivity()).nextStartedActivity)
        // Waiting for ten items again leaves the list settled for the next step.
        StandIn.waitFor { list.adapter!!.itemCount == 10 }
    }

    @Test
    fun newsRefreshLoadMoreEmptyViewAndTap() {
        StandIn.logIn()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val news = NewsFragment.newInstance()  // hosted alone, to see it before its first answer
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, news).commitNow()
        val recycler = list(news, R.id.recyclerNews)
        // An explicit 320 by 400 measure and layout gives the RecyclerView child views to read
        // before anything else lays it out.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 320, 400)
        assertEquals(listOf("暂无新闻"), StandIn.shownTexts(recycler))  // the empty view until page 1 lands
        StandIn.waitFor { recycler.adapter!!.itemCount == 10 }
        assertTrue(StandIn.shownTexts(recycler).contains("每天喝多少水才合适？"))
        pull(news, more = true)
        assertEquals(13, recycler.adapter!!.itemCount)  // page 2 appended
        pull(news, more = false)
        assertEquals(10, recycler.adapter!!.itemCount)  // page 1 again, replacing the list
        // Row 1 is the second news of page 1, so its token n02 and its title go into the detail
        // intent.
        tap(recycler, 1)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("n02", intent.getStringExtra("args_news_token"))
        assertEquals("早起一杯温水的好处", intent.getStringExtra("args_news_title"))
    }

    @Test
    fun aFailedPageIsAskedForAgainAndTapsWhileRefreshingOpenNothing() {
        StandIn.logIn()
        val news = readPage(0)
        val recycler = firstPage(news, R.id.recyclerNews)
        tapWhileRefreshing(news, recycler)
        val api = ApiManager.getInstance()
        val served = api.mRetrofit!!
        // Binding port 0 takes a free port, and closing it leaves nothing listening, so requests
        // to it are refused. newBuilder keeps the other Retrofit settings and changes only the
        // base URL.
        val closed = ServerSocket(0).run { close(); localPort }
        api.mRetrofit = served.newBuilder().baseUrl("http://127.0.0.1:$closed/").build()
        try {
            pull(news, more = true)  // page 2 fails
        } finally {
            // Restored in finally so a failed pull cannot leave later requests pointed at the
            // closed port.
            api.mRetrofit = served
        }
        // The failed page leaves the ten loaded items. The next pull asks for page 2 again, giving
        // 13.
        assertEquals(10, recycler.adapter!!.itemCount)
        pull(news, more = true)
        assertEquals(13, recycler.adapter!!.itemCount)  // page 2, not page 3
    }

    @Test
    fun pagingPastTheEndKeepsTheListAndStopsLoadMore() {
        StandIn.logIn()
        val fiction = readPage(1)
        val recycler = firstPage(fiction, R.id.recyclerFiction)
        pull(fiction, more = true)
        // Fiction page 2 adds two items, 10 + 2 = 12. The empty page 3 leaves the list at 12 and
        // must end load-more.
        assertEquals(12, recycler.adapter!!.itemCount)
        pull(fiction, more = true)  // page 3 is []
        assertEquals(12, recycler.adapter!!.itemCount)
        assertFalse(refresh(fiction).autoLoadMore())  // no more pulling up
    }

    @Test
    fun fictionTapSetsCookiesAndOpensDetail() {
        val token = StandIn.logIn()
        val fiction = readPage(1)
        val recycler = firstPage(fiction, R.id.recyclerFiction)
        assertTrue(StandIn.shownTexts(recycler).containsAll(listOf("山间清泉", "都市·连载")))
        tap(recycler, 1)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(FictionDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("雨夜来客", intent.getStringExtra("args_fiction_name"))
        val cookies = CookieManager.getInstance().getCookie("https://203.0.113.10/html/html/novelDetail.html")
        // The tap sets two cookies on the https detail page: the session token and book_token for
        // the tapped book b02. The http form gets none.
        assertTrue(cookies, cookies.contains("token=$token") && cookies.contains("book_token=b02"))
        assertNull(CookieManager.getInstance().getCookie("http://203.0.113.10/html/html/novelDetail.html"))
        tapWhileRefreshing(fiction, recycler)

    }

    @Test
    fun loggedOutTapsOpenLogin() {
        StandIn.logOut()
        val news = readPage(0)
        val recycler = firstPage(news, R.id.recyclerNews)
        tap(recycler, 0)
        assertEquals(LoginWayActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // The fiction page is taken from the same read page's pager rather than built again.
        val fiction = home.supportFragmentManager.fragments.first { it is ReadFragment }
            .childFragmentManager.fragments.first { it is FictionFragment }
        val books = firstPage(fiction, R.id.recyclerFiction)
        tap(books, 0)
        assertEquals(LoginWayActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun newsDetailLoadsPageRelatedNewsAndShares() {
        StandIn.logIn()
        val intent = Intent().putExtra("args_news_token", "n03").putExtra("args_news_title", "运动后怎样补水")
            .putExtra("args_news_cover", "").putExtra("args_news_page", 1)
        val detail = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()
        val recycler = detail.findViewById<RecyclerView>(R.id.recyclerNewsDetail)
        // The detail list holds its header first, so five items mean four related news, and tap
        // position 2 below is the second of them.
        StandIn.waitFor { recycler.adapter!!.itemCount == 5 }  // the header and four related news
        val header = detail.headerView
        // The header's WebView must load StandIn.url with its trailing api/ dropped and news/ plus
        // the token added.
        assertEquals(StandIn.url.removeSuffix("api/") + "news/n03", shadowOf(header.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        header.findViewById<View>(R.id.tvForward).performClick()
        StandIn.waitFor { ShadowToast.getTextOfLatestToast() == "分享成功!" }
        tap(recycler, 2)  // the second related news
        val next = shadowOf(detail).nextStartedActivity
        assertEquals("n02", next.getStringExtra("args_news_token"))
        // Opened from a related row, the next detail gets page 2.
        assertEquals(2, next.getIntExtra("args_news_page", 0))
    }

    @Test
    fun unknownNewsShowsTheServersRefusal() {
        StandIn.logIn()
        val detail = Robolectric.buildActivity(NewsDetailActivity::class.java,
            Intent().putExtra("args_news_token", "x99").putExtra("args_news_page", 1)).setup().get()
        StandIn.waitFor { ShadowToast.getTextOfLatestToast() == "新闻不存在" }
        // A refused token leaves only the header in the list.
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.recyclerNewsDetail).adapter!!.itemCount)
    }

    @Test
    fun fictionChapterLoadsItsPageAndLinksOpenTheDetail() {
        StandIn.logIn()
        val chapter = Robolectric.buildActivity(FictionChapterActivity::class.java,
            Intent().putExtra("args_fiction_name", "山间清泉")).setup().get()
        val web = chapter.findViewById<WebView>(R.id.webView)
        assertEquals("https://203.0.113.10/html/html/novel.html", shadowOf(web).lastLoadedUrl)
        // shouldOverrideUrlLoading answers true for the detail page, so the WebView does not load
        // it. FictionDetailActivity is started with the book name instead, and the chapter screen
        // stays open.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://203.0.113.10/html/html/novelDetail.html"))
        val intent = shadowOf(chapter).nextStartedActivity
        assertEquals(FictionDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("山间清泉", intent.getStringExtra("args_fiction_name"))
        assertFalse(chapter.isFinishing)
    }
}
