/*
 * Animates a view open or shut by changing its layout height on each frame over 500 ms. expand
 * measures the full height first and grows from 0; collapse shrinks from the current measured
 * height and hides the view at the end. Both work directly on the view's own layout params.
 */
package com.mivovo.recruiter.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class AnimationUtils {


    public static void expand(final View view) {
        // Fixes the width to the parent's width and leaves the height unconstrained, so the
        // measured height is the content's natural height at that width. The parent must be a
        // View, or the cast fails.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targtetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                // Example: a target of 200 px at t=0.25 gives 50. On the last frame, WRAP_CONTENT
                // replaces the fixed number so the view can still resize later.
                view.getLayoutParams().height = interpolatedTime == 1 ?
                        LinearLayout.LayoutParams.WRAP_CONTENT : (int) (targtetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    public static void collapse(final View view) {
        // Relies on an earlier measure pass; a view that was never measured reports 0 and
        // collapses from nothing.
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                if (interpolatedTime == 1) {
                    // The last frame hides the view instead of setting its height to 0, so the
                    // layout params keep the previous frame's height.
                    view.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // Example: 200 px at t=0.5 gives 200 - 100 = 100. The cast truncates the
                    // amount removed, so the remaining height rounds up.
                    layoutParams.height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(500);
        view.startAnimation(animation);
    }
}
