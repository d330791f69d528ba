/*
 * Shows a settings gear on the start page only when the display is not taller than it is wide, and
 * reuses SilkLogoPresenter with its own view type. On each bind it reads the device display
 * metrics through the holder's display utilities and activity. In portrait it hides the gear and
 * makes it unclickable. Otherwise it shows the gear, records a Shown metric and registers tutorial
 * info for the button. It then asks the tutorial register for a delayed tip and records JitShown
 * when that request returns true.
 */
package com.amazon.slate.browser.startpage.home;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateDisplayUtilities;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;

import gen.base_module.R;

public final class SilkHomePageLandscapeSettingsGearButtonPresenter extends SilkLogoPresenter {

    /**
     * The layout resource id also serves as the view type, shared with the descriptor class.
     */
    public static final int SILK_HOME_PAGE_LANDSCAPE_SETTINGS_GEAR_BUTTON_VIEW_TYPE = R.layout.home_page_landscape_settings_gear;

    @Override
    public final void bindViewHolder(RecyclablePresenter$ViewHolder viewHolder, int position) {
        // A holder of any other type only logs an exception and stays unbound.
        if (!(viewHolder instanceof SilkHomePageLandscapeSettingsGearButtonViewHolder)) {
            DCheck.logException();
            return;
        }
        SilkHomePageLandscapeSettingsGearButtonViewHolder landscapeGearButtonViewHolder =
                (SilkHomePageLandscapeSettingsGearButtonViewHolder) viewHolder;

        //The Button should only be visible in landscape mode.
        ImageView mLandscapeModeSettingsButtonImageView = landscapeGearButtonViewHolder.mLandscapeModeSettingsButtonImageView;
        SlateDisplayUtilities mSlateDisplayUtilities = landscapeGearButtonViewHolder.mSlateDisplayUtilities;
        Activity mActivity = landscapeGearButtonViewHolder.mActivity;
        DisplayMetrics displayMetrics =
                mSlateDisplayUtilities.getInstance().getDeviceDisplayMetrics(mActivity);
        // Only strictly taller displays hide the gear: 1200 wide by 1920 high hides it, while 1920
        // by 1200, or a square 1600 by 1600, shows it.
        if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
            // INVISIBLE keeps the button's layout space, so the item's size is the same in both
            // orientations.
            mLandscapeModeSettingsButtonImageView.setVisibility(View.INVISIBLE);
            mLandscapeModeSettingsButtonImageView.setClickable(false);
        } else{
            mLandscapeModeSettingsButtonImageView.setVisibility(View.VISIBLE);
            // This runs on every landscape bind, so rebinding counts the gear as shown again.
            SlateNativeStartPage.getMetricReporterForFeature("HomeTabSettingsGearIcon").emitMetric(1, "Shown");
            mLandscapeModeSettingsButtonImageView.setClickable(true);
            // The same string resource is passed for both text arguments of the tutorial info.
            Tutorial.HOMETAB_CUSTOMIZATION_STARTPAGE_SETTINGS
                    .setUiInfo(
                            mLandscapeModeSettingsButtonImageView.getRootView(),
                            mLandscapeModeSettingsButtonImageView,
                            R.string.home_tab_settings_jit_text,
                            R.string.home_tab_settings_jit_text);
            // JitShown is recorded only when the register reports that the tip may be shown.
            if(TutorialRegister.getInstance().showDelayedIfPossible(
                    mLandscapeModeSettingsButtonImageView.getContext(),
                    Tutorial.HOMETAB_CUSTOMIZATION_STARTPAGE_SETTINGS))
                SlateNativeStartPage.getMetricReporterForFeature("HomeTabSettingsGearIcon").emitMetric(1, "JitShown");
        }
    }

    @Override
    public final int getItemViewTypeAt(int position) {
        return SILK_HOME_PAGE_LANDSCAPE_SETTINGS_GEAR_BUTTON_VIEW_TYPE;
    }
}
