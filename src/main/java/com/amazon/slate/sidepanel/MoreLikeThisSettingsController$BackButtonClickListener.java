/*
 * Click listener that hands each click on to the controller it was built with, calling
 * closeWithAnimationFlag with true.
 */
package com.amazon.slate.sidepanel;

import android.view.View;

public final class MoreLikeThisSettingsController$BackButtonClickListener implements View.OnClickListener {
    public final MoreLikeThisSettingsController mController;

    public MoreLikeThisSettingsController$BackButtonClickListener(MoreLikeThisSettingsController moreLikeThisSettingsController) {
        this.mController = moreLikeThisSettingsController;
    }

    @Override
    public final void onClick(View view) {
        // The flag is always true here; the clicked view is not used.
        this.mController.closeWithAnimationFlag(true);
    }
}
