/*
 * Checks that FloatKeyframeAnimator interpolates between keyframe values unless its value callback
 * supplies a value.
 */
package unnamed

import android.view.animation.Interpolator
import com.airbnb.lottie.value.Keyframe
import com.airbnb.lottie.value.LottieValueCallback
import org.junit.Assert.assertEquals
import org.junit.Test

class FloatKeyframeAnimatorTest {
    @Test
    fun interpolatesUnlessCallbackGivesValue() {
        val animator = FloatKeyframeAnimator(listOf(Keyframe(null, 0f, 10f, Interpolator { it * it }, 0f, 10f)))
        animator.setProgress(0.5f)
        // Worked example: the interpolator squares progress, 0.5 becomes 0.25, and 0 + 0.25 × (10
        // − 0) gives 2.5.
        assertEquals(2.5f, animator.floatValue, 1e-4f)
        // 回调返回 null 时仍按插值，否则用回调的值
        animator.valueCallback = LottieValueCallback()
        assertEquals(2.5f, animator.floatValue, 1e-4f)
        animator.valueCallback = LottieValueCallback(7f)
        assertEquals(7f, animator.floatValue, 1e-4f)
    }
}
