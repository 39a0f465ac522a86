/*
 * Serves a list of fragments, supplied by the caller, to a pager by position; the list must be
 * assigned before first use.
 */
package com.landatro.richter.presentation.about_us

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class MainPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {
    lateinit var items: List<Fragment>

    override fun getItem(position: Int): Fragment = items[position]

    override fun getCount(): Int = items.size
}
