/*
 * Feeds a fixed list of likes fragments to a view pager: the count is the list size and position n
 * gets the n-th fragment.
 */
package com.valdabex.MyLikeModule.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.valdabex.MyLikeModule.RcvLikesFragment

/**
 * One page per likes list fragment, in the order given.
 */
class PagerAdapter(fm: FragmentManager, private val frags: ArrayList<RcvLikesFragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return frags[position]
    }

    override fun getCount(): Int {
        return frags.size
    }
}
