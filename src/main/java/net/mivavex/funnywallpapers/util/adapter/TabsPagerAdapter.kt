/*
 * Backs a ViewPager with a list of titled fragments. setItems replaces the whole list and notifies
 * the pager. Positions index straight into the list, so they must be below the current count.
 */
package net.mivavex.funnywallpapers.util.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class TabsPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private var tabs = arrayListOf<TabItem>()

    fun setItems(items: List<TabItem>) {
        this.tabs.clear()
        this.tabs.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int) = tabs[position].fragment

    override fun getCount() = tabs.size

    override fun getPageTitle(position: Int): CharSequence = tabs[position].title

    class TabItem(val title: String, val fragment: Fragment)
}
