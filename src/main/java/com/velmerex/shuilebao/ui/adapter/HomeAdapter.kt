/*
 * Pages through a fixed list of fragments; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the
 * shown page is resumed and the others stay started.
 */
package com.velmerex.shuilebao.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velmerex.shuilebao.ui.BaseFragment

class HomeAdapter(fm: FragmentManager, val items: MutableList<BaseFragment>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment = items[position]

    override fun getCount(): Int = items.size

}
