package com.amazon.slate.echo.browser.fullscreen;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.View;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.slate.echo.SlateEchoLayoutManager;

import gen.base_module.R;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.fullscreen.FullscreenHtmlApiHandlerBase;

/**
 * Controls management of the Echo fullscreen notification.
 */
public final class FullscreenNotificationController {
    /**
     * The fullscreen manager this controller is a part of, and which manages Echo persistent
     * fullscreen mode.
     */
    public @Nullable FullscreenHtmlApiHandlerBase mFullscreenManager;

    /** Whether the notification is on screen. */
    public boolean mIsShowing;

    /** The view stub used to inflate the notification layout. */
    public @Nullable ViewStub mNotificationStub;

    /** The runnable that will hide the notification. */
    public @Nullable HideNotificationRunnable mHideNotificationRunnable;

    /** The notification view that is displayed when inflated. */
    public @Nullable FullscreenNotificationView mNotificationView;

    /** The accessibility manager used to check for enabled spoken feedback services. */
    public @Nullable AccessibilityManager mAccessibilityManager;

    /** The handler to invoke when the notification is clicked. */
    public @Nullable SlateEchoLayoutManager mNotificationClickHandler;

    /** Hides the notification. */
    public void hide() {
        // This does nothing if the view was never inflated. mIsShowing stays true until the
        // fade-out ends, so a second call during the fade starts another fade.
        if (mIsShowing && mNotificationView != null) {
            Animation fadeOut = AnimationUtils.loadAnimation(
                    ContextUtils.getApplicationContext(), R.anim.echo_fade_out);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is marked hidden only once the fade completes. It may then stay
                    // visible with empty content for spoken feedback.
                    mIsShowing = false;
                    updateVisibility();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            mNotificationView.startAnimation(fadeOut);
        }
    }

    /** Shows the notification. */
    public void showInternal() {
        // The view is inflated lazily on first show, so mNotificationStub must be set by then. The
        // click handler and back-reference are attached only once.
        if (mNotificationView == null) {
            mNotificationView = (FullscreenNotificationView) mNotificationStub.inflate();
            mNotificationView.setOnClickListener(mNotificationClickHandler);
            mNotificationView.mController = this;
        }

        Animation fadeIn = AnimationUtils.loadAnimation(
                ContextUtils.getApplicationContext(), R.anim.echo_fade_in);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view is marked showing at animation start so that it is visible while fading
                // in.
                mIsShowing = true;
                updateVisibility();
            }

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        mNotificationView.startAnimation(fadeIn);

        // Each call records one "Shown" count.
        NativeMetrics metrics = Metrics.newInstance("EchoFullscreenNotification");
        metrics.addCount("Shown", 1.0);
        metrics.close();
    }

    /**
     * Updates the visibility of the notification and its contents depending upon whether
     * accessibility is enabled.
     */
    public void updateVisibility() {
        if (mNotificationView == null) {
            return;
        }

        // Only spoken-feedback services count. A null accessibility manager is treated as
        // disabled.
        boolean accessibilityEnabled =
                mAccessibilityManager == null
                ? false
                : !mAccessibilityManager
                                 .getEnabledAccessibilityServiceList(
                                         AccessibilityServiceInfo.FEEDBACK_SPOKEN)
                                 .isEmpty();
        if (mIsShowing) {
            mNotificationView.setVisibility(View.VISIBLE);
            mNotificationView.mNotificationContent.setVisibility(View.VISIBLE);
        } else if (accessibilityEnabled && mFullscreenManager.getPersistentFullscreenMode()) {
            mNotificationView.setVisibility(View.VISIBLE);
            mNotificationView.mNotificationContent.setVisibility(View.INVISIBLE);
        } else {
            mNotificationView.setVisibility(View.GONE);
        }
    }
}
