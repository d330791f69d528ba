/*
 * Holds the home page's settings link item; its ClickListener reports a click metric and then
 * opens the home tab preferences page. VIEW_TYPE is the layout resource id used as the item's view
 * type, and SETTINGS_BUTTON_ID is the id of the link's text view.
 */
package com.amazon.slate.browser.startpage.home;

import android.content.Intent;
import android.view.View;

import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.SingleItemRecyclablePresenter$SingleItemViewHolder;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.preferences.HomeTabPreferences;

import gen.base_module.R;

import org.chromium.chrome.browser.settings.PreferencesLauncher;

/**
 * Holds the settings link of the home page.
 */
/* package */ class SettingsLinkViewHolder extends RecyclablePresenter$ViewHolder implements
        SingleItemRecyclablePresenter$SingleItemViewHolder {
    public static final int VIEW_TYPE = R.layout.home_page_settings_link;
    public static final int SETTINGS_BUTTON_ID = R.id.home_page_settings_link_text;

    public final View mItemView;

    public SettingsLinkViewHolder(View itemView) {
        super(itemView);
        // The same view that the base holder receives, kept in a field of this class.
        mItemView = itemView;
    }

    /**
     * Reports the click and opens the home tab preferences.
     */
    static final class ClickListener implements View.OnClickListener {
        private final SettingsLinkViewHolder holder;
        private final MetricReporter reporter;
        public ClickListener(SettingsLinkViewHolder holder, MetricReporter reporter) {
            this.holder = holder;
            this.reporter = reporter;
        }
        @Override
        public void onClick(View view) {
            // Emitted first, so the click is counted even if launching the preferences page fails.
            reporter.emitMetric("Click", 1);

            Intent preferencesIntent = PreferencesLauncher.createIntentForSettingsPage(view.getContext(),
                    HomeTabPreferences.class.getName());
            // The Activity is obtained through SlateContextUtilities from the clicked view's
            // context rather than by casting that context directly.
            SlateContextUtilities.unwrapActivityFromContext(view.getContext())
                    .startActivityForResult(preferencesIntent, 3);
        }
    }
};
