/*
 * Pages through fragments with one tab title each, and titles wrap by position modulo their count.
 */
package com.velmerex.shuilebao.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velmerex.shuilebao.ui.BaseFragment

class ReadAdapter(fm: FragmentManager, val titles: List<String>, val items: List<BaseFragment>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var titleList = titles
    override fun getItem(position: Int): Fragment = items[position]

    override fun getCount(): Int = items.size

    /**
     * With 3 titles, position 4 shows titles[1]; an empty title list throws ArithmeticException.
     */
    override fun getPageTitle(position: Int): CharSequence = titleList[position % titleList.size]
}
