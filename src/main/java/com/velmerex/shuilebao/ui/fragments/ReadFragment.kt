/*
 * Hosts two tabs, news and fiction, as child fragments in a ViewPager under a tab strip whose tabs
 * are inflated from tab_read. Everything is built in onActivityCreated. The title list and the
 * fragment list are index-aligned, so position n's title labels fragment n.
 */
package com.velmerex.shuilebao.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseFragment
import com.velmerex.shuilebao.ui.adapter.ReadAdapter

import kotlinx.android.synthetic.main.fragment_read.*

class ReadFragment : BaseFragment() {

    private lateinit var pagerTitle: List<String>
    private lateinit var viewFragment: List<BaseFragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_read, null)
    }

    override fun setupView() {
        super.setupView()
    }

    override fun setupListener() {
        super.setupListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        pagerTitle = mutableListOf("新闻", "小说")
        viewFragment = mutableListOf(NewsFragment.newInstance(), FictionFragment.newInstance())
        // childFragmentManager makes the two pages children of this fragment, so their lifecycle
        // follows it.
        viewPager.adapter = ReadAdapter(childFragmentManager, pagerTitle, viewFragment)
        // With only two pages, a limit of 2 keeps both pages attached, so switching tabs does not
        // tear down and rebuild a page's view.
        viewPager.offscreenPageLimit = 2
        // The tab factory is set before setViewPager, which builds the tabs from the pager's
        // adapter.
        tabLayout.setCustomTabView { _, position, _ -> makeTabView(position) }
        tabLayout.setViewPager(viewPager)
    }

    private fun makeTabView(position: Int): View {
        return LayoutInflater.from(requireContext()).inflate(R.layout.tab_read, null).apply {
            // The position comes from the pager adapter and indexes pagerTitle directly, so the
            // two lists must stay the same length.
            findViewById<AppCompatTextView>(R.id.tvTab).text = pagerTitle[position]
        }
    }

    override fun setupSubscriber() {
        super.setupSubscriber()
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
    }

    companion object {
        fun newInstance(): ReadFragment {
            return ReadFragment()
        }
    }

}
