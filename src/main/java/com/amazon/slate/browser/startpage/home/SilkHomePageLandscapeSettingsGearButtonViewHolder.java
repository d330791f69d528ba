/*
 * Holds the gear ImageView from the item view and opens the home tab preferences screen when it is
 * tapped. The constructor looks up the button, installs the click handler, and stores the activity
 * unwrapped from the item view's context. It also stores the display utilities instance, which the
 * presenter reads on each bind.
 */
package com.amazon.slate.browser.startpage.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.SlateDisplayUtilities;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.settings.HomeTabPreferences;

import gen.base_module.R;

import org.chromium.chrome.browser.settings.SettingsIntentUtil;

public final class SilkHomePageLandscapeSettingsGearButtonViewHolder extends RecyclablePresenter$ViewHolder {

    public static final int LANDSCAPE_MODE_PAGE_SETTINGS_BUTTON_ID = R.id.landscape_mode_home_page_settings_button;

    public final View mItemView;
    public final ImageView mLandscapeModeSettingsButtonImageView;
    public final Activity mActivity;
    public final SlateDisplayUtilities mSlateDisplayUtilities;

    public SilkHomePageLandscapeSettingsGearButtonViewHolder(View itemView) {
        super(itemView);

        mItemView = itemView;

        // The layout must contain this id; otherwise setOnClickListener on the next statement
        // throws NullPointerException.
        mLandscapeModeSettingsButtonImageView =
                mItemView.findViewById(LANDSCAPE_MODE_PAGE_SETTINGS_BUTTON_ID);
        mLandscapeModeSettingsButtonImageView.setOnClickListener(
                v -> {
                // Each click emits the Click metric before the settings screen opens.
                SlateNativeStartPage.getMetricReporterForFeature("HomeTabSettingsGearIcon").emitMetric(1, "Click");
                // The intent opens the settings screen for HomeTabPreferences with no extra
                // arguments.
                Intent intent =
                        SettingsIntentUtil.createIntent(
                                v.getContext(),
                                HomeTabPreferences.class.getName(),
                                null /* do not pass any extra args */);
                // The activity is unwrapped again from the clicked view's context at click time,
                // not taken from mActivity.
                Activity activity = SlateContextUtilities.unwrapActivityFromContext(v.getContext());
                // Request code 3 marks the result when the settings activity returns to this
                // activity.
                activity.startActivityForResult(
                        intent, 3);
        });

        // Stored so the presenter can measure the display on bind without unwrapping the context
        // again.
        mActivity = SlateContextUtilities.unwrapActivityFromContext(mItemView.getContext());
        DCheck.isNotNull(mActivity);
        mSlateDisplayUtilities = SlateDisplayUtilities.getInstance();
    }
}
