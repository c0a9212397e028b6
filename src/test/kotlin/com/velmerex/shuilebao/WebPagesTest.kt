/*
 * Robolectric tests of which addresses the web screens load. Each page screen must load its fixed
 * or per-user url and show its progress bar until the page finishes. The gold dialog's ad must
 * open WebActivity on the ad's jumpurl. ADDetailActivity must load the link it is given into a
 * WebView inside its container. The per-user addresses and the ad come from the server through
 * StandIn, after StandIn.logIn has stored a token in the app's preferences.
 */
package com.velmerex.shuilebao

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import com.bumptech.glide.Glide
import com.velmerex.shuilebao.entity.ADInfo
import com.velmerex.shuilebao.ui.activitys.ADDetailActivity
import com.velmerex.shuilebao.ui.activitys.EarnRaidersActivity
import com.velmerex.shuilebao.ui.activitys.FictionChapterActivity
import com.velmerex.shuilebao.ui.activitys.FictionDetailActivity
import com.velmerex.shuilebao.ui.activitys.MedalWallActivity
import com.velmerex.shuilebao.ui.activitys.PrivacyPolicyActivity
import com.velmerex.shuilebao.ui.activitys.QuestionActivity
import com.velmerex.shuilebao.ui.activitys.ServiceAgreementActivity
import com.velmerex.shuilebao.ui.activitys.WalletActivity
import com.velmerex.shuilebao.ui.activitys.WebActivity
import com.velmerex.shuilebao.ui.activitys.WithDrawActivity
import com.velmerex.shuilebao.ui.activitys.WithDrawDetailActivity
import com.velmerex.shuilebao.ui.activitys.WithDrawRecordActivity
import com.velmerex.shuilebao.ui.dialog.DialogUtil
import com.velmerex.shuilebao.ui.widget.WebProgress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J36–J38: the web pages, WebActivity from the gold dialog's ad, and the ad detail's web container. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    /**
     * Collects the WebViews in a view tree, depth first in child order, so that a WebView inside a
     * container can be found by its type rather than by an id.
     */
    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun webPagesLoadTheirPagesWithTheProgressBar() {
        // logIn answers the token, and user() fetches member/getuser's data for it, which holds
        // this user's wallet and withdrawal addresses.
        val user = StandIn.user(StandIn.logIn())
        // as the me page stores them
        WaterApp.instance().getSP().edit(commit = true) {
            // The wallet and withdrawal screens are expected, below, to load exactly the addresses
            // stored under these keys.
            putString("sp_wallet_url", user.getString("wallet"))
            putString("sp_withd_url", user.getString("withd"))
        }
        // Each screen is paired with the url it should load on setup; nine are fixed addresses,
        // while the wallet and withdrawal pair depend on the logged-in user.
        val pages = mapOf<Class<out Activity>, String>(
            ServiceAgreementActivity::class.java to "http://203.0.113.10/html/html/service.html",
            PrivacyPolicyActivity::class.java to "http://203.0.113.10/html/html/privacy.html",
            QuestionActivity::class.java to "https://api.app-host.example/html/html/problems.html",
            WalletActivity::class.java to user.getString("wallet"),
            WithDrawActivity::class.java to user.getString("withd"),
            WithDrawRecordActivity::class.java to "https://203.0.113.10/html/html/withdrawal.html",
            WithDrawDetailActivity::class.java to "https://203.0.113.10/html/html/withdrawalDetail.html",
            MedalWallActivity::class.java to "http://203.0.113.10/html/html/achievement.html",
            EarnRaidersActivity::class.java to "http://203.0.113.10/html/html/strategy.html",
            FictionDetailActivity::class.java to "https://203.0.113.10/html/html/novelDetail.html",
            FictionChapterActivity::class.java to "https://203.0.113.10/html/html/novel.html")
        for ((screen, url) in pages) {
            // setup() runs create, start and resume, so the screen has already called loadUrl by
            // the time it is checked.
            val activity = Robolectric.buildActivity(screen).setup().get()
            val web = activity.findViewById<WebView>(R.id.webView)
            val progress = activity.findViewById<WebProgress>(R.id.webProgress)
            // The screen's name is the assertion message, so a failure tells which screen loaded
            // the wrong url or kept the wrong bar state.
            assertEquals(screen.simpleName, url, shadowOf(web).lastLoadedUrl)
            assertEquals(screen.simpleName, View.VISIBLE, progress.visibility)
            // Robolectric loads no page, so the test calls the screen's own WebViewClient as a
            // finished page would; the screen must then hide its progress bar.
            shadowOf(web).webViewClient.onPageFinished(web, url)
            assertEquals(screen.simpleName, View.GONE, progress.visibility)
        }
    }

    @Test
    fun goldDialogAdOpensWebActivityOnItsUrl() {
        StandIn.logIn()
        // get_ad's data supplies the title, cover and jumpurl that the dialog is shown with.
        val ad = StandIn.call("get_ad").getJSONObject("data")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        DialogUtil.getInstance().showGoldWithADDialog(host, "50", "150", "0.01",
            ADInfo(ad.getString("title"), ad.getString("cover"), ad.getString("jumpurl")))
        assertFalse(Glide.with(host).load(ad.getString("cover")).isTransformationSet)  // the ad's crop stays its own
        // The latest dialog is the gold dialog just shown; tapping its ad container should start a
        // screen, which is read back from the host's started intents.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layoutGetGoldAdContainer).performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        // The very intent the dialog started is passed in, so WebActivity sees the extras the
        // dialog put there.
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        // shownTexts skips views that are not visible, so the title must really be on screen and
        // not only in the layout.
        assertTrue("广告详情" in StandIn.shownTexts(web.window.decorView))
        assertEquals(ad.getString("jumpurl"), shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun adDetailShowsTheLinkInItsWebContainer() {
        StandIn.logIn()
        val link = StandIn.call("get_ad").getJSONObject("data").getString("jumpurl")
        // The link goes in under args_ad_detail_url, the extra the detail screen is expected to
        // read.
        val detail = Robolectric.buildActivity(ADDetailActivity::class.java,
            Intent().putExtra("args_ad_detail_url", link)).setup().get()
        val inContainer = webViews(detail.findViewById(R.id.container))
        // Exactly one WebView may sit in the container, and it must have loaded the link; a
        // missing or extra one makes the lists differ.
        assertEquals(listOf(link), inContainer.map { shadowOf(it).lastLoadedUrl })
    }
}
