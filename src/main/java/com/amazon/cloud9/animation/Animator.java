package com.amazon.cloud9.animation;

import android.animation.TimeInterpolator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Holds static methods to assist with animating View transitions.
 *
 * Most View animations need to be a combination of fade and slide on the same view.
 * These need to be chained together manually due to possibly different delays and endActions.
 *
 * Most methods here return a ViewPropertyAnimator to allow the caller to easily apply further
 * animations to the View.
 */
public final class Animator {

    /**
     * Duration of the animations in milliseconds.
     */
    private static final long DURATION = 200L;

    /**
     * Distance in pixels for View sliding in or sliding out of a View.
     */
    private static final int DISTANCE = 200;

    /**
     * Using an accelerate interpolator for appearing views.
     */
    public static final TimeInterpolator inInterpolator = new AccelerateInterpolator();

    /**
     * Using a decelerate interpolator for disappearing views.
     */
    public static final TimeInterpolator outInterpolator = new DecelerateInterpolator();

    /**
     * Gravity used by slideIn and slideOut when none is given.
     */
    public static final int DefaultGravity = Gravity.RIGHT;

    /**
     * Visibility and alpha are set before animating, so the fade always starts fully transparent,
     * even on a view left opaque.
     */
    public static ViewPropertyAnimator fadeIn(final View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        return view.animate()
                .alpha(1f)
                .setInterpolator(inInterpolator)
                .setDuration(DURATION);
    }

    /**
     * The end action calls reset, which hides the view with GONE and restores alpha and
     * translation. A later fadeIn or slideIn therefore starts from defaults.
     */
    public static ViewPropertyAnimator fadeOut(final View view) {
        return view.animate()
                .alpha(0f)
                .setInterpolator(outInterpolator)
                .setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        reset(view);
                    }
                });
    }

    public static ViewPropertyAnimator slideIn(final View view, final int gravity) {
        final ViewPropertyAnimator result = fadeIn(view);
        // The gravity bits are tested in the order left, right, top, bottom, so a horizontal bit
        // wins over a vertical one. A gravity matching none of them, such as CENTER, only fades.
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            // The view starts DISTANCE pixels off to the left and slides back to 0.
            view.setTranslationX(-DISTANCE);
            result.translationX(0);
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            view.setTranslationX(DISTANCE);
            result.translationX(0);
        } else if ((gravity & Gravity.TOP) == Gravity.TOP) {
            view.setTranslationY(-DISTANCE);
            result.translationY(0);
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            view.setTranslationY(DISTANCE);
            result.translationY(0);
        }
        return result;
    }

    /**
     * The translation is zeroed first so the slide always starts from the resting position. reset
     * zeroes it again at the end.
     */
    public static ViewPropertyAnimator slideOut(final View view, final int gravity) {
        final ViewPropertyAnimator result = fadeOut(view);
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            view.setTranslationX(0);
            result.translationX(-DISTANCE);
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            view.setTranslationX(0);
            result.translationX(DISTANCE);
        } else if ((gravity & Gravity.TOP) == Gravity.TOP) {
            view.setTranslationY(0);
            result.translationY(-DISTANCE);
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            view.setTranslationY(0);
            result.translationY(DISTANCE);
        }
        return result;
    }

    public static ViewPropertyAnimator slideIn(final View view) {
        return slideIn(view, DefaultGravity);
    }

    public static ViewPropertyAnimator slideOut(final View view) {
        return slideOut(view, DefaultGravity);
    }

    /**
     * Resets all relevant View properties that the Animator modifies to their original state.
     */
    public static void reset(final View view) {
        // GONE rather than INVISIBLE, so a faded-out view takes no layout space.
        view.setVisibility(View.GONE);
        view.setAlpha(1f);
        view.setTranslationX(0);
        view.setTranslationY(0);
    }

}
