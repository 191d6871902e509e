/*
 * Runs lazyInit and then onRefresh each time the fragment becomes visible: on resume unless it is
 * hidden, and when it is shown after being hidden. Because lazyInit runs on every show, subclasses
 * must guard one-time work themselves.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * 页面每次显示时先 lazyInit，再 onRefresh
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    open fun lazyInit() {
    }

    open fun onRefresh() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onResume() {
        super.onResume()
        if (!isHidden) onShow()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onShow()
    }

    private fun onShow() {
        lazyInit()
        onRefresh()
    }
}
