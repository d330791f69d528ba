package com.amazon.slate.echo.browser.fullscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import gen.base_module.R;

import org.chromium.base.ThreadUtils;

/**
 * Contains the layout for the Echo fullscreen notification and handles accessibility
 * events on the notification.
 */
public class FullscreenNotificationView extends FrameLayout {
    /** The child LinearLayout holding the notification content. */
    public @Nullable LinearLayout mNotificationContent;

    /**
     * The FullscreenNotificationController that created and possesses this view. It may be null if
     * there is no associated controller, in which case this view does not display a notification.
     */
    public @Nullable FullscreenNotificationController mController;

    /**
     * The default constructor.
     *
     * @param context The context for the FullscreenNotificationView.
     * @param attrs The attributes for FullscreenNotificationView.
     */
    public FullscreenNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // This stays null if the inflated layout has no view with this id.
        mNotificationContent =
                (LinearLayout)findViewById(R.id.echo_fullscreen_notification_content);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // The node is reported as a Button so that accessibility services present it as
        // actionable.
        info.setClassName(Button.class.getName());
        info.getExtras().putString("com.amazon.accessibility.usageHint.touch",
                getContext().getString(
                        R.string.multimodal_fullscreen_notification_usage_hint));
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        // While in persistent fullscreen mode, the notification is shown when it gains
        // accessibility focus and hidden when it loses it. A pending hide is cancelled first.
        if (mController != null && mController.mNotificationView != null
                && mController.mFullscreenManager.getPersistentFullscreenMode()) {
            if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                // A pending delayed hide is cancelled so that it cannot close the notification
                // that focus just reopened.
                if (mController.mHideNotificationRunnable != null) {
                    ThreadUtils.getUiThreadHandler().removeCallbacks(
                            mController.mHideNotificationRunnable);
                    mController.mHideNotificationRunnable = null;
                }
                // Skipping when already showing avoids restarting the fade-in and recording a
                // second metrics count.
                if (!mController.mIsShowing) {
                    mController.showInternal();
                }
            } else if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                if (mController.mHideNotificationRunnable != null) {
                    ThreadUtils.getUiThreadHandler().removeCallbacks(
                            mController.mHideNotificationRunnable);
                    mController.mHideNotificationRunnable = null;
                }
                // Focus loss hides the notification at once instead of waiting for the delayed
                // hide.
                mController.hide();
            }
        }

        // The event is always forwarded, whether or not the notification reacted to it.
        super.sendAccessibilityEvent(eventType);
    }
}
