/*
 * Drives the recommendations settings screen. It shows the saved switch values, keeps the
 * notifications switch dependent on the recommendations switch, and closes the screen with or
 * without animation. Switch changes flow through SwitchChangeListener, which updates the flags
 * here and the key-value store. Calling setLeftPanelAccessibilityImportance(true) hides the
 * sibling views from accessibility services and records their earlier importance. Passing false
 * restores that importance, as every close does.
 */
package com.amazon.slate.sidepanel;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.appcompat.widget.SwitchCompat;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.slate.metrics.MetricReporter;

import java.util.Hashtable;

public final class MoreLikeThisSettingsController {
    public LeftPanel mLeftPanel;
    public final Animation mCloseAnimation;
    public MoreLikeThisSettingsController$CloseAnimationListener mCloseAnimationListener;
    public final View mBackButton;
    public final SwitchCompat mContentNotificationsSwitch;
    public final SwitchCompat mContentRecommendationsSwitch;
    public boolean mIsContentNotificationsEnabled;
    public boolean mIsContentRecommendationsEnabled;
    public boolean mIsOpen;
    public final KeyValueStoreManager mKeyValueStoreManager;
    public final MetricReporter mMetricReporter;
    public final MoreLikeThisSettings mMoreLikeThisSettings;
    public final Animation mOpenAnimation;
    /**
     * Maps a sibling view's id to the accessibility importance it had before it was hidden.
     */
    public final Hashtable mAccessibilityImportanceMap;

    public MoreLikeThisSettingsController(MoreLikeThisSettings moreLikeThisSettings, MetricReporter metricReporter, Animation animation, Animation animation2, View view, SwitchCompat switchCompat, SwitchCompat switchCompat2) {
        this.mMoreLikeThisSettings = moreLikeThisSettings;
        this.mMetricReporter = metricReporter;
        this.mOpenAnimation = animation;
        this.mCloseAnimation = animation2;
        this.mBackButton = view;
        this.mContentRecommendationsSwitch = switchCompat;
        this.mContentNotificationsSwitch = switchCompat2;
        this.mKeyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
        if (this.mCloseAnimationListener == null) {
            this.mCloseAnimationListener = new MoreLikeThisSettingsController$CloseAnimationListener(this);
        }
        this.mCloseAnimation.setAnimationListener(this.mCloseAnimationListener);
        this.mIsOpen = false;
        this.mBackButton.setOnClickListener(new MoreLikeThisSettingsController$BackButtonClickListener(this));
        // Switch values are loaded before the listeners are attached, so setting the initial
        // checked states neither emits metrics nor writes the store again.
        this.setSwitchState();
        this.mContentRecommendationsSwitch.setOnCheckedChangeListener(new MoreLikeThisSettingsController$SwitchChangeListener(this, 0));
        this.mContentNotificationsSwitch.setOnCheckedChangeListener(new MoreLikeThisSettingsController$SwitchChangeListener(this, 1));
        this.mMoreLikeThisSettings.setVisibility(View.GONE);
        this.mAccessibilityImportanceMap = new Hashtable();
    }

    public final void closeWithAnimationFlag(boolean animFlag) {
        // Does nothing when the screen is already closed, so repeated calls emit the closed metric
        // only once.
        if (!this.mIsOpen) {
            return;
        }
        this.mMetricReporter.emitMetric(1, "Settings.Closed");
        // With animation, the listener hides the view when the animation ends. Without animation,
        // the listener's end callback is called directly to hide the view at once.
        if (animFlag) {
            this.mMoreLikeThisSettings.startAnimation(this.mCloseAnimation);
        } else {
            if (this.mCloseAnimationListener == null) {
                this.mCloseAnimationListener = new MoreLikeThisSettingsController$CloseAnimationListener(this);
            }
            this.mCloseAnimationListener.onAnimationEnd(this.mCloseAnimation);
        }
        this.mIsOpen = false;
        // Accessibility of the sibling views is restored after every close, animated or not.
        this.setLeftPanelAccessibilityImportance(false);
    }

    public final void setContentNotificationsEnabledState() {
        // The order of steps matters for the listener's isEnabled check. When enabling, the
        // remembered value is set while the switch is still disabled, and when disabling, the
        // switch is disabled before it is unchecked, so neither change is logged or saved.
        // Example: with notifications saved as true, turning recommendations off shows the switch
        // unchecked while the store keeps true, and turning them back on shows it checked again.
        if (this.mIsContentRecommendationsEnabled) {
            this.mContentNotificationsSwitch.setChecked(this.mIsContentNotificationsEnabled);
            this.mContentNotificationsSwitch.setEnabled(true);
            this.mContentNotificationsSwitch.setClickable(true);
            return;
        }
        this.mContentNotificationsSwitch.setEnabled(false);
        this.mContentNotificationsSwitch.setClickable(false);
        this.mContentNotificationsSwitch.setChecked(false);
    }

    public final void setLeftPanelAccessibilityImportance(boolean isSettingsOpen) {
        // Below the required platform version, the call is logged and nothing changes.
        if (!FireOsUtilities.isVersionOrLater(2)) {
            DCheck.logException("Can't set accessibility importance for more like this settings");
            return;
        }
        View moreLikeThisSettings = this.mMoreLikeThisSettings;
        ViewGroup parent = (ViewGroup) moreLikeThisSettings.getParent();
        DCheck.isNotNull(parent);
        if (parent == null) {
            return;
        }
        // Every child of the parent is updated except the settings view itself, which is matched
        // by id.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childAt = parent.getChildAt(i);
            if (childAt.getId() != moreLikeThisSettings.getId()) {
                Integer num = 0;
                // Opening saves each sibling's current importance and sets 4
                // (IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS), which hides the view and its
                // descendants. Closing restores the saved value, or 0
                // (IMPORTANT_FOR_ACCESSIBILITY_AUTO) when none was saved. Siblings that share an
                // id share one map entry.
                if (isSettingsOpen) {
                    Hashtable hashtable = this.mAccessibilityImportanceMap;
                    int id = childAt.getId();
                    int importantForAccessibility = childAt.getImportantForAccessibility();
                    hashtable.put(id, importantForAccessibility);
                    num = 4;
                } else {
                    Integer num2 = (Integer) this.mAccessibilityImportanceMap.get(childAt.getId());
                    if (num2 != null) {
                        num = num2;
                    }
                }
                childAt.setImportantForAccessibility(num.intValue());
            }
        }
    }

    public final void setSwitchState() {
        // Both settings default to true when nothing has been stored yet.
        boolean readBoolean = this.mKeyValueStoreManager.readBoolean("content_notifications", true);
        this.mIsContentNotificationsEnabled = readBoolean;
        this.mContentNotificationsSwitch.setChecked(readBoolean);
        boolean readBoolean2 = this.mKeyValueStoreManager.readBoolean("content_recommendations", true);
        this.mIsContentRecommendationsEnabled = readBoolean2;
        this.mContentRecommendationsSwitch.setChecked(readBoolean2);
        this.setContentNotificationsEnabledState();
    }
}
