package com.amazon.cloud9.animation;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.amazon.cloud9.R;

/**
 * The browser's common animation times, interpolators and fades.
 */
public final class Animations {

    public static final int SHORT_ANIM_TIME = 200;
    public static final int MEDIUM_ANIM_TIME = 400;

    public static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    public static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    private Animations() {
    }

    /**
     * A fade from transparent to opaque, in the short time.
     */
    public static Animation newFadeInAnimation() {
        final Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(SHORT_ANIM_TIME);
        animation.setInterpolator(DECELERATE_INTERPOLATOR);
        return animation;
    }

    /**
     * Shows the view, fading it in unless it is already visible.
     */
    public static void fadeIn(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(newFadeInAnimation());
        }
    }

    /**
     * Fades the view out and then gives it the visibility (INVISIBLE or GONE); a view that is not
     * visible only takes the visibility.
     */
    public static void fadeOut(final View view, final int visibility) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(visibility);
            return;
        }
        final Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(SHORT_ANIM_TIME);
        animation.setInterpolator(ACCELERATE_INTERPOLATOR);
        animation.setAnimationListener(new AbstractAnimationListener() {
            @Override
            public void onAnimationEnd(final Animation ended) {
                view.setVisibility(visibility);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * The transition of an activity that slides in from the right over the one sliding out left.
     */
    public static void slideLeft(final Activity activity) {
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_left);
    }

    /**
     * An animation listener that does nothing; override what is needed.
     */
    public abstract static class AbstractAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(final Animation animation) {
        }

        @Override
        public void onAnimationEnd(final Animation animation) {
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
        }
    }

    /**
     * An animator listener that does nothing; override what is needed.
     */
    public abstract static class AbstractAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(final Animator animation) {
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
        }

        @Override
        public void onAnimationRepeat(final Animator animation) {
        }
    }
}
