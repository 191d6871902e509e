/*
 * Decides whether a LinearLayoutManager's children need a layout fix. needsLayoutFix is true when
 * some child subtree has a LayoutTransition changing layout and the children either fail to form
 * one gap-free run along the scroll axis or number at most one. isContiguous measures each child's
 * margin-inclusive span, sorts the spans and checks that each ends where the next starts.
 * hasChangingChild and isLayoutChanging search the children recursively. All reads go through the
 * layoutManager given to the constructor.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 布局工具类
 */
public final class LayoutUtils {
    /**
     * Shared zero-margin params, used for children whose layout params carry no margins so that
     * every child is measured the same way.
     */
    public static final ViewGroup.MarginLayoutParams EMPTY_MARGINS =
            new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    public LinearLayoutManager layoutManager;

    static {
        EMPTY_MARGINS.setMargins(0, 0, 0, 0);
    }

    public LayoutUtils(@NonNull  LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * 判断子 View 是否连续
     */
    private boolean isContiguous() {
        int childCount = layoutManager.getChildCount();
        // With no children this returns true, and since 0 ≤ 1, needsLayoutFix then depends only on
        // hasChangingChild.
        if (childCount == 0) {
            return true;
        }
        boolean horiz = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        int[][] bounds = new int[childCount][2];
        for (int i = 0; i < childCount; i++) {
            final View view = layoutManager.getChildAt(i);
            if (view == null) {
                throw new IllegalStateException("null view contained in the view hierarchy");
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            ViewGroup.MarginLayoutParams mlp;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                mlp = (ViewGroup.MarginLayoutParams) lp;
            } else {
                mlp = EMPTY_MARGINS;
            }
            // Span along the orientation axis, widened by margins: left 10 and right 60 with
            // margins of 5 give [5, 65].
            bounds[i][0] = horiz ? view.getLeft() - mlp.leftMargin : view.getTop() - mlp.topMargin;
            bounds[i][1] = horiz
                    ? view.getRight() + mlp.rightMargin : view.getBottom() + mlp.bottomMargin;
        }
        // Sorting by start makes the adjacency check independent of child index order.
        Arrays.sort(bounds, new Comparator<int[]>() {
            @Override
            public int compare(int[] lhs, int[] rhs) {
                return lhs[0] - rhs[0];
            }
        });
        for (int i = 1; i < childCount; i++) {
            int[] current = bounds[i];
            int[] previous = bounds[i - 1];
            // 前一个 view 的结束位置与后一个 view 的起始位置不相同时，判定为不连续
            if (previous[1] != current[0]) {
                return false;
            }
        }
        // first is the length of the lowest span, and the run must start at or before 0 and end at
        // or past that length: spans [-20, 80] and [80, 180] give first 100, and 180 ≥ 100, so the
        // result is true.
        int first = bounds[0][1] - bounds[0][0];
        return bounds[0][0] <= 0 && bounds[childCount - 1][1] >= first;
    }

    private boolean hasChangingChild() {
        int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if(isLayoutChanging(layoutManager.getChildAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * True if this view, or any descendant ViewGroup, has a LayoutTransition currently changing
     * layout; a plain non-group view gives false.
     */
    public static boolean isLayoutChanging(final View view) {
        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;

            final LayoutTransition layoutTransition = viewGroup.getLayoutTransition();
            if (layoutTransition != null && layoutTransition.isChangingLayout()) {
                return true;
            }
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if(isLayoutChanging(viewGroup.getChildAt(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean needsLayoutFix() {
        // One child with an animating subtree gives true even when contiguous, while several
        // contiguous children give false.
        return (!isContiguous() || layoutManager.getChildCount() <= 1) && hasChangingChild();
    }
}
