/*
 * Handles both settings switches with one listener type and picks the behavior from the id given
 * at construction: 0 for the recommendations switch, any other value for the notifications switch.
 * Each handled change emits a metric of 1 or 0, updates the controller's flag and saves the value
 * in the key-value store.
 */
package com.amazon.slate.sidepanel;

import android.widget.CompoundButton;

public final class MoreLikeThisSettingsController$SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int classId;
    public final MoreLikeThisSettingsController mController;

    public MoreLikeThisSettingsController$SwitchChangeListener(MoreLikeThisSettingsController moreLikeThisSettingsController, int classId) {
        this.classId = classId;
        this.mController = moreLikeThisSettingsController;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.classId) {
            case 0:
                // Turning recommendations off also disables and unchecks the notifications switch
                // through setContentNotificationsEnabledState; turning them on restores its
                // remembered value.
                MoreLikeThisSettingsController moreLikeThisSettingsController = this.mController;
                moreLikeThisSettingsController.mMetricReporter.emitMetric(isChecked ? 1 : 0, "SettingsSwitched.content_recommendations");
                moreLikeThisSettingsController.mIsContentRecommendationsEnabled = isChecked;
                moreLikeThisSettingsController.mKeyValueStoreManager.writeBoolean("content_recommendations", isChecked);
                moreLikeThisSettingsController.setContentNotificationsEnabledState();
                // The left panel updates are skipped when no left panel is attached to the
                // controller.
                if (moreLikeThisSettingsController.mLeftPanel != null) {
                    if (isChecked) {
                        LeftPanelRecommendationsController leftPanelRecommendationsController = moreLikeThisSettingsController.mLeftPanel.mRecommendationsController;
                        if (leftPanelRecommendationsController != null) {
                            leftPanelRecommendationsController.acceptAndRemoveDisclaimer();
                            return;
                        }
                        return;
                    }
                    // Turning recommendations off hides the progress and no-result views (8 is
                    // View.GONE) and empties the list by clearing its adapter. It then logs that
                    // the disclaimer was shown and shows it (0 is View.VISIBLE).
                    LeftPanelRecommendationsController leftPanelRecommendationsController2 = moreLikeThisSettingsController.mLeftPanel.mRecommendationsController;
                    if (leftPanelRecommendationsController2 != null) {
                        leftPanelRecommendationsController2.mLoadProgressView.setVisibility(8);
                        leftPanelRecommendationsController2.mNoResultView.setVisibility(8);
                        leftPanelRecommendationsController2.mRecommendationView.setAdapter(null);
                        leftPanelRecommendationsController2.mMetricReporter.emitMetric(1, "Disclaimer.Shown");
                        leftPanelRecommendationsController2.mDisclaimerView.setVisibility(0);
                        return;
                    }
                    return;
                }
                return;
            default:
                MoreLikeThisSettingsController moreLikeThisSettingsController2 = this.mController;
                // Changes made while this switch is disabled are ignored. So the setChecked(false)
                // applied when recommendations are turned off neither logs a metric nor overwrites
                // the saved notifications choice.
                if (moreLikeThisSettingsController2.mContentNotificationsSwitch.isEnabled()) {
                    moreLikeThisSettingsController2.mMetricReporter.emitMetric(isChecked ? 1 : 0, "SettingsSwitched.content_notification");
                    moreLikeThisSettingsController2.mIsContentNotificationsEnabled = isChecked;
                    moreLikeThisSettingsController2.mKeyValueStoreManager.writeBoolean("content_notifications", isChecked);
                    return;
                }
                return;
        }
    }
}
