/*
 * Keeps a shared progress value for subclasses. They call getCurrentKeyframe, then
 * getLinearKeyframeProgress or getInterpolatedProgress, and turn the result into a value in
 * getValue. The keyframe list must not be empty, because the fallback reads its first element.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.List;

/**
 * 关键帧动画基类：按总进度找到当前关键帧，算出帧内进度，由子类求值
 */
public abstract class KeyframeAnimator<T> {

    private final List<Keyframe<T>> keyframes;
    private float progress = 0f;
    protected LottieValueCallback<T> valueCallback;

    public KeyframeAnimator(List<Keyframe<T>> keyframes) {
        this.keyframes = keyframes;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * 包含当前进度的关键帧；进度在所有关键帧之前取第一个，之后取最后一个
     */
    protected Keyframe<T> getCurrentKeyframe() {
        for (Keyframe<T> keyframe : keyframes) {
            if (keyframe.containsProgress(progress)) {
                return keyframe;
            }
        }
        // This fallback also runs when progress falls in a gap between keyframes after the first
        // start, and in that case it picks the last keyframe.
        return progress < keyframes.get(0).getStartProgress() ? keyframes.get(0) : keyframes.get(keyframes.size() - 1);
    }

    /**
     * 当前关键帧内的线性进度，静态关键帧为 0
     */
    protected float getLinearKeyframeProgress() {
        Keyframe<T> keyframe = getCurrentKeyframe();
        if (keyframe.isStatic()) {
            return 0f;
        }
        // A keyframe spanning 0.2–0.6 at progress 0.3 gives 0.1 / 0.4 = 0.25. A fallback keyframe
        // that does not contain the progress gives a value below 0 or above 1.
        return (progress - keyframe.getStartProgress()) / (keyframe.getEndProgress() - keyframe.getStartProgress());
    }

    /**
     * 经当前关键帧的插值器变换后的进度
     */
    protected float getInterpolatedProgress() {
        Keyframe<T> keyframe = getCurrentKeyframe();
        float linear = getLinearKeyframeProgress();
        return keyframe.interpolator == null ? linear : keyframe.interpolator.getInterpolation(linear);
    }

    protected abstract T getValue(Keyframe<T> keyframe, float progress);
}
