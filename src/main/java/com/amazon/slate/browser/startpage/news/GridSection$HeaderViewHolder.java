/*
 * Holds the header row of a GridSection: its title, tagline and an optional settings button, which
 * may get a delayed tutorial when bound. GridSection.bindViewHolder calls bind and then may show
 * the button and attach its listener, and cleanUp hides the button again when the holder is
 * recycled.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.View;
import android.widget.TextView;

import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;
import com.amazon.slate.utils.LocaleUtils;

import gen.base_module.R;

public class GridSection$HeaderViewHolder extends RecyclablePresenter$ViewHolder {
    public final TextView mTitleView;
    public final TextView mTagline;
    public final View mSettingsBtn;
    public final TutorialRegister mTutorialRegister;

    public GridSection$HeaderViewHolder(View carouselHeaderView) {
        super(carouselHeaderView);
        TextView titleView = (TextView) carouselHeaderView.findViewById(R.id.section_title);
        TextView tagLine = (TextView) carouselHeaderView.findViewById(R.id.section_tag_line);
        // findViewById returns null when the layout lacks this button, so each use of mSettingsBtn
        // checks for null first.
        View settingsBtn = carouselHeaderView.findViewById(R.id.carousel_settings_btn);
        TutorialRegister tutorialRegister = TutorialRegister.getInstance();
        this.mTitleView = titleView;
        this.mTagline = tagLine;
        this.mSettingsBtn = settingsBtn;
        this.mTutorialRegister = tutorialRegister;
    }

    public final void bind(String title) {
        mTitleView.setText(title);
        // The tutorial is offered only in an en-US locale and in the On arm of the named
        // experiment.
        if (LocaleUtils.isEnUSLocale() && Experiments.isTreatment(
                "MSNTrendingCategoryImprovementExperiment", "On")) {
            View settingsBtn = mSettingsBtn;
            if (settingsBtn != null) {
                Tutorial tutorial = Tutorial.TRENDING_NEWS_SETTINGS;
                View rootView = settingsBtn.getRootView();
                int textId = R.string.trending_news_settings_jit_text;
                // The same string id is passed for both text arguments.
                tutorial.setUiInfo(rootView, settingsBtn, textId, textId);
                mTutorialRegister.showDelayedIfPossible(settingsBtn.getContext(), tutorial);
            }
        }
    }

    @Override
    public final void cleanUp() {
        if (mSettingsBtn == null) {
            return;
        }
        // Clearing the listener and hiding the button leave it off unless a later bind supplies a
        // listener again.
        mSettingsBtn.setOnClickListener(null);
        mSettingsBtn.setVisibility(View.GONE);
    }
}
