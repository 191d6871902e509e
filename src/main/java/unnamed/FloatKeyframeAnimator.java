/*
 * Produces float values for Lottie keyframes. getFloatValue takes the current keyframe and
 * interpolated progress and gives any value callback the first chance to supply the result.
 * Otherwise it interpolates linearly between the keyframe's start and end.
 */
package unnamed;

import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class FloatKeyframeAnimator extends KeyframeAnimator<Float> {

    public FloatKeyframeAnimator(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    public float getFloatValue() {
        return getFloatValue(getCurrentKeyframe(), getInterpolatedProgress());
    }

    public float getFloatValue(Keyframe<Float> keyframe, float progress) {
        // Both ends are required; a keyframe missing either fails here instead of interpolating.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        if (valueCallback != null) {
            Float animatorValue = valueCallback.getValueInternal(keyframe.startFrame,
                    keyframe.endFrame,
                    keyframe.startValue,
                    keyframe.endValue,
                    progress,
                    getLinearKeyframeProgress(),
                    getProgress());
            // A null from the callback falls through to plain interpolation.
            if (animatorValue != null) {
                return animatorValue;
            }
        }

        // Linear interpolation: start 10, end 20 and progress 0.25 give 12.5.
        return MiscUtils.lerp(keyframe.getStartValueFloat(), keyframe.getEndValueFloat(), progress);
    }

    @Override
    public Float getValue(Keyframe<Float> keyframe, float progress) {
        return getFloatValue(keyframe, progress);
    }
}
