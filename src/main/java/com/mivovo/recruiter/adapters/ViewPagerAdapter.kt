/*
 * Pages a fixed set of fragments with tab titles, filled through addFragment into two lists that
 * share indexes. getItemPosition returns POSITION_NONE for every page, so on notifyDataSetChanged
 * the ViewPager treats each page as moved and asks for items again.
 */
package com.mivovo.recruiter.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter

class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
    private val mFragmentList: ArrayList<Fragment> = ArrayList()
    private val mFragmentTitleList: ArrayList<String> = ArrayList()


    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    /**
     * Adds to both lists together, so index i pairs fragment i with its title.
     */
    fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList[position]
    }

    override fun getItemPosition(objects: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
