/*
 * Expects LayoutUtils.needsLayoutFix to report true only while a row's LayoutTransition says the
 * layout is changing and the three hand-placed rows no longer run edge to edge from 0.
 */
package unnamed

import android.animation.LayoutTransition
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayoutUtilsTest {
    @Test
    fun needsFixWhileChangingWithGaps() {
        val context = RuntimeEnvironment.getApplication()
        var changing = true
        val lm = LinearLayoutManager(context)
        val rv = RecyclerView(context).apply { layoutManager = lm }
        // [0,100]、[110,200] 加上外边距 10、[200,300]：首尾相接
        for ((t, b, margin) in listOf(Triple(0, 100, 0), Triple(110, 200, 10), Triple(200, 300, 0))) {
            rv.addView(FrameLayout(context).apply {
                layoutParams = RecyclerView.LayoutParams(-1, 100).apply { topMargin = margin }
                // Reads the captured var on each call, so flipping changing later switches every
                // row at once.
                layoutTransition = object : LayoutTransition() { override fun isChangingLayout() = changing }
                top = t
                bottom = b
            })
        }
        val utils = LayoutUtils(lm)
        assertFalse(utils.needsLayoutFix())
        // The third row moves to [205,305], leaving a 5 px gap after the second row's bottom of
        // 200.
        rv.getChildAt(2).offsetTopAndBottom(5)
        assertTrue(utils.needsLayoutFix())
        changing = false
        assertFalse(utils.needsLayoutFix())
        // 首项不从 0 开始也算不连续
        changing = true
        rv.getChildAt(2).offsetTopAndBottom(-5)
        // Rows become [5,105], [115,205] and [205,305]: every join still meets, only the start is
        // off.
        rv.offsetChildrenVertical(5)
        assertTrue(utils.needsLayoutFix())
    }
}
