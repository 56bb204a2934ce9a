/*
 * Supplies a pager with fragments and tab titles held in two parallel lists. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the fragment on screen reaches the resumed state.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TabPagerAdapter(fragmentManager: FragmentManager)
    : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = mutableListOf<Fragment>();
    private var titles = mutableListOf<CharSequence>();

    override fun getCount(): Int {
        return fragments.size;
    }

    /**
     * Indexes titles by page position, so there must be at least as many titles as fragments.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return titles[position];
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position];
    }

    /**
     * Appends to any earlier titles rather than replacing them, then notifies the pager.
     */
    fun setTitles(vararg title: String) = titles.addAll(title).let {
        notifyDataSetChanged()
    }

    fun setFragments(vararg fragment: Fragment) = fragments.addAll(fragment).let {
        notifyDataSetChanged()
    }

}
