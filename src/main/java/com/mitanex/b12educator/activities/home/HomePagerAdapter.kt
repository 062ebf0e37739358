/*
 * Supplies the home screen's ViewPager2 with six pages, creating a new fragment for each position
 * when it is needed; FragmentStateAdapter saves and restores their state through the given
 * FragmentManager and Lifecycle.
 */
package com.mitanex.b12educator.activities.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.mitanex.b12educator.activities.home.fragments.AdminActionsFragment
import com.mitanex.b12educator.activities.home.fragments.CommunicationFragment
import com.mitanex.b12educator.activities.home.fragments.HomeFragment
import com.mitanex.b12educator.activities.home.fragments.MyClassesFragment
import com.mitanex.b12educator.activities.home.fragments.MyWorkFragment
import com.mitanex.b12educator.activities.home.fragments.SettingsFragment

class HomePagerAdapter(lc: Lifecycle, fm: FragmentManager) : FragmentStateAdapter(fm, lc) {

    /**
     * Fixed at six to match positions 0 through 5 in createFragment, so adding a page means
     * changing both.
     */
    override fun getItemCount(): Int {
        // Return the number of pages
        return 6
    }

    /**
     * Any position outside 0..5 falls back to a new HomeFragment instead of failing.
     */
    override fun createFragment(position: Int): Fragment {
        // Return the appropriate fragment for the selected tab position
        return when (position) {
           0 -> HomeFragment()
           1 -> CommunicationFragment()
           2 -> MyClassesFragment()
           3 -> MyWorkFragment()
            // The admin page is always present; its cards are filtered by the user's permissions
            // inside that fragment.
            4 -> AdminActionsFragment()
            5 -> SettingsFragment()
            else -> HomeFragment()
        }
    }

}
