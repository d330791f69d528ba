/*
 * Hides the settings view once its close animation finishes; the controller also calls
 * onAnimationEnd directly to close the screen without animating.
 */
package com.amazon.slate.sidepanel;

import android.view.View;
import android.view.animation.Animation;

public final class MoreLikeThisSettingsController$CloseAnimationListener implements Animation.AnimationListener {
    public final MoreLikeThisSettingsController settingsController;

    public MoreLikeThisSettingsController$CloseAnimationListener(MoreLikeThisSettingsController moreLikeThisSettingsController) {
        this.settingsController = moreLikeThisSettingsController;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // GONE hides the view and also frees its space in the layout.
        this.settingsController.mMoreLikeThisSettings.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
