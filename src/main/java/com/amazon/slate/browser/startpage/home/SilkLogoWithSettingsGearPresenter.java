/*
 * Binds the logo item that carries a settings gear. In portrait the logo and gear are both shown
 * and the gear is clickable. In landscape the logo is removed from layout, while the gear is
 * hidden but keeps its space. Each bind attaches a new click listener that opens the home tab
 * settings, and records a shown metric whenever the gear is made visible.
 */
package com.amazon.slate.browser.startpage.home;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

import gen.base_module.R;

@SuppressLint("ClickableViewAccessibility")
public final class SilkLogoWithSettingsGearPresenter extends SilkLogoPresenter {
    /**
     * The layout resource id is used as the view type, so the descriptor and getItemViewTypeAt
     * return the same value.
     */
    public static final int SILK_LOGO_WITH_PAGE_SETTINGS_BUTTON_VIEW_TYPE =
            R.layout.home_page_silk_logo_with_settings_button;

    @Override
    public final void bindViewHolder(RecyclablePresenter$ViewHolder viewHolder, int index) {
        // A holder of any other type is logged and left unchanged instead of being cast.
        if (!(viewHolder instanceof SilkLogoWithSettingsGearViewHolder)) {
            DCheck.logException();
            return;
        }

        SilkLogoWithSettingsGearViewHolder holder =
                (SilkLogoWithSettingsGearViewHolder) viewHolder;
        ImageView settingsGearImageView = holder.mPortraitModeSettingsButtonImageView;
        int displayOrientation = holder.getCurrentOrientation();
        ImageView slateLogoImageView = holder.mSilkLogoImageView;
        if (displayOrientation == Configuration.ORIENTATION_PORTRAIT) {
            slateLogoImageView.setVisibility(View.VISIBLE);
        } else {
            slateLogoImageView.setVisibility(View.GONE);
        }

        settingsGearImageView.setOnClickListener(
                new SilkLogoWithSettingsGearViewHolder$GearClickListener(holder));
        if (holder.getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            settingsGearImageView.setVisibility(View.VISIBLE);
            // This metric fires on every portrait bind, not once per session, so each rebind
            // counts again.
            SlateNativeStartPage.getMetricReporterForFeature("HomeTabSettingsGearIcon")
                    .emitMetric(1, "Shown");
            settingsGearImageView.setClickable(true);
        } else {
            settingsGearImageView.setVisibility(View.INVISIBLE);
            // setClickable(false) is needed to ensure clicking at the coordinates of the settings
            // button even when it's INVISIBLE doesn't trigger its onClickListener()
            settingsGearImageView.setClickable(false);
        }
    }

    @Override
    public final int getItemViewTypeAt(int index) {
        return SILK_LOGO_WITH_PAGE_SETTINGS_BUTTON_VIEW_TYPE;
    }
}
