package com.amazon.slate.sidepanel;

import android.view.View;

public final class MoreLikeThisSettingsController$$ExternalSyntheticLambda0 implements View.OnClickListener {
    public final MoreLikeThisSettingsController f$0;

    public MoreLikeThisSettingsController$$ExternalSyntheticLambda0(MoreLikeThisSettingsController moreLikeThisSettingsController) {
        this.f$0 = moreLikeThisSettingsController;
    }

    /**
     * Always closes with the slide-out animation; has no effect unless the settings are open.
     */
    @Override
    public final void onClick(View view) {
        this.f$0.closeWithAnimationFlag(true);
    }
}
