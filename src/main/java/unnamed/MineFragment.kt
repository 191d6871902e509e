/*
 * Supplies the mine page's layout id through getLayoutId and opens AboutUsActivity when the about
 * row is tapped.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dalvarix.bus.handheld.R
import com.dalvarix.bus.handheld.activity.AboutUsActivity

/**
 * 我的
 */
class MineFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.js_fragment_mine

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 关于我们
        view.findViewById<View>(R.id.rl_about_us).setOnClickListener {
            startActivity(Intent(requireContext(), AboutUsActivity::class.java))
        }
    }
}
