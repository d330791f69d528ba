/*
 * Handles taps on the header's personalize-feed button. Each tap emits a click metric, unwraps the
 * activity from the holder's item view context, and opens the opt-in dialog with the holder's
 * experiment flag, reporter and store.
 */
package com.amazon.slate.browser.startpage.home;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.settings.JustForYouGeneralPersonalizationOptInDialog;

public final class PersonalizeFeedClickListener implements View.OnClickListener {
    private final JustForYouHeaderViewHolder holder;

    public PersonalizeFeedClickListener(JustForYouHeaderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        holder.mMetricReporter.emitMetric(1, "PersonalizeFeedButton.Clicked");
        // The cast throws a ClassCastException unless the unwrapped activity is a
        // FragmentActivity.
        FragmentActivity activity = (FragmentActivity) SlateContextUtilities.unwrapActivityFromContext(holder.itemView.getContext());
        JustForYouGeneralPersonalizationOptInDialog.show(activity, holder.mIsJustForYouOptInV2ExperimentEnabled, holder.mMetricReporter, holder.mKeyValueStoreManager);
    }
}
