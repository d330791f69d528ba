/*
 * Handles taps on the settings gear. It records a click metric, builds a settings intent for the
 * home tab preferences screen, and starts it for a result from the activity behind the view's
 * context.
 */
package com.amazon.slate.browser.startpage.home;

import android.content.Intent;
import android.view.View;

import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.settings.HomeTabPreferences;

import org.chromium.chrome.browser.settings.SettingsIntentUtil;

public final class SilkLogoWithSettingsGearViewHolder$GearClickListener
        implements View.OnClickListener {
    public final SilkLogoWithSettingsGearViewHolder mHolder;

    public SilkLogoWithSettingsGearViewHolder$GearClickListener(
            SilkLogoWithSettingsGearViewHolder silkLogoWithSettingsGearViewHolder) {
        this.mHolder = silkLogoWithSettingsGearViewHolder;
    }

    /**
     * Opens the home tab settings.
     */
    @Override
    public final void onClick(View view) {
        SlateNativeStartPage.getMetricReporterForFeature("HomeTabSettingsGearIcon")
                .emitMetric(1, "Click");

        Intent intent = SettingsIntentUtil.createIntent(
                view.getContext(), HomeTabPreferences.class.getName(), null);
        // The activity is unwrapped from the view's context because startActivityForResult is an
        // Activity method, and the request code comes back to that activity's result handler.
        SlateContextUtilities.unwrapActivityFromContext(view.getContext())
                .startActivityForResult(intent, 3);
    }
}
