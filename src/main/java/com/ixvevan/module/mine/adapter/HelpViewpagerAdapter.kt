/*
 * Supplies the two pages of the help screen's pager.
 */
package com.ixvevan.module.mine.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ixvevan.module.mine.R
import com.ixvevan.module.mine.component.FeedBackFragment

/** Page 0 help text, page 1 FeedBackFragment; pages get setUserVisibleHint (BaseFragment). */
class HelpViewpagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getCount() = 2

    /**
     * Every call builds a new fragment; since getCount is 2, only positions 0 and 1 are asked for.
     */
    override fun getItem(position: Int): Fragment = if (position == 0) HelpTextFragment() else FeedBackFragment()
}

/**
 * Only inflates fragment_help_text; it adds no code of its own.
 */
class HelpTextFragment : Fragment(R.layout.fragment_help_text)
