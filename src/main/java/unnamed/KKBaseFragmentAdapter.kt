/*
 * Serves a fixed list of fragments to ViewPager2. The page count is the list size, and each
 * position returns the list's own fragment instance.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 的 Fragment 适配器
 */
class KKBaseFragmentAdapter(
    activity: FragmentActivity,
    fm: FragmentManager,
    private val fragments: List<Fragment>
) : FragmentStateAdapter(fm, activity.lifecycle) {

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
