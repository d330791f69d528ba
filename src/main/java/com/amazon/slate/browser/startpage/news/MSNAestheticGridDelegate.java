/*
 * Configures the aesthetic trending news grid. The constructor sizes three image requesters and a
 * placeholder from dimension resources, and it creates the popup handler and the layout
 * calculator; the section and the view holder builders read all of these later. createNewsSection
 * builds the trending section from these fields. getAllDescriptors lists one descriptor per layout
 * the section can show, pairing each layout id with a builder. isEnabled combines several
 * experiment treatments with the locale to decide whether this view applies.
 */
package com.amazon.slate.browser.startpage.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.startpage.DefaultThumbnailStore;
import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.home.MSNRowLayoutDelegate$HeaderViewHolderBuilder;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$DescriptorBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$DescriptorBuilder$1;
import com.amazon.slate.settings.silkhome.TrendingNewsSettingsActivity;
import com.amazon.slate.utils.LocaleUtils;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid delegate for the aesthetic MSN Trending news view.
 */
public final class MSNAestheticGridDelegate extends MSNGridDelegate {
    /**
     * Layout ids also serve as view type ids for the descriptors; these two are passed as item
     * types in getAllDescriptors.
     */
    public static final int BACKGROUNDED_TITLE_ITEM_TYPE =
            R.layout.msn_trending_backgrounded_title_item;
    public static final int ITEM_POPUP_TYPE = R.layout.msn_trending_popup_item;

    /**
     * Placeholder thumbnail at four times the card size, the same size as the images the
     * extra-large requester asks for.
     */
    public final Bitmap mCardPlaceHolderThumbnail;
    /**
     * Layout ids are stored per instance and passed to the descriptor builders. mHeaderLayout is
     * used both for the section's header and in getHeaderDescriptor.
     */
    public final int mComboViewType = R.layout.msn_trending_combo;
    public final int mFlagViewType = R.layout.msn_trending_flag;
    public final int mHeaderLayout = R.layout.msn_aes_section_header;
    public final int mCardLayout = R.layout.msn_trending_card;
    public final int mDoubleCardLayout = R.layout.msn_trending_double_card;
    public final int mTitlesLayout = R.layout.msn_trending_titles;
    public final int mMoreHeaderLayout = R.layout.msn_more_section_header;
    public final int mMoreFlagLayout = R.layout.msn_more_flag;
    public final ImageRequester mXLargeCardImageRequester;
    public final ImageRequester mLargeCardImageRequester;
    public final ImageRequester mSmallCardImageRequester;
    public final PopupHandler mPopupHandler;
    public final NewsTabTools mCalculator;
    /**
     * Passed to each new section by createNewsSection and read at that moment, so it must be
     * assigned before then to reach that section.
     */
    public PresenterRecycler mPresenter;

    /** Sets the "more news" label for the given source; does nothing if either argument is null. */
    public static void _$$Nest$smsetSeeMoreText(TextView view, String source) {
        if (view != null && source != null) {
            // The source fills the format argument of the more_news_title string.
            view.setText(view.getContext().getString(R.string.more_news_title, source));
        }
    }

    /**
     * Returns false whenever OldTrendingExperiment is On in an English-speaking locale. Otherwise,
     * if the personalization experiment's treatment is Else, the result is whether NewsTabUIUpdate
     * is New; for any other treatment, it is true only for treatmentC or treatmentD. For example,
     * treatmentB with NewsTabUIUpdate set to New gives false, because the NewsTabUIUpdate check is
     * skipped.
     */
    public static boolean isEnabled() {
        return !(Experiments.isTreatment("OldTrendingExperiment", "On")
                && LocaleUtils.isEnglishSpeakingLocale())
                && (Experiments.getTreatment(
                                     "MSNTrendingCategoryPersonalizationExperiment", "Else")
                                .equals("Else")
                        ? Experiments.isTreatment("NewsTabUIUpdate", "New")
                        : Experiments.isTreatment(
                                          "MSNTrendingCategoryPersonalizationExperiment",
                                          "treatmentC")
                                || Experiments.isTreatment(
                                        "MSNTrendingCategoryPersonalizationExperiment",
                                        "treatmentD"));
    }

    /**
     * News delegate constructor.
     * @param context   A context to retrieve resources.
     * @param startPage The start page utilities delegate.
     * @param isPrivateBrowsing Whether the new tab page is displayed in a private browsing tab.
     */
    public MSNAestheticGridDelegate(
            Context context, StartPageUtilsDelegate startPage, boolean isPrivateBrowsing) {
        super(context, startPage, isPrivateBrowsing);

        // These pixel sizes from dimension resources set the requested image sizes below.
        int cardWidth = context.getResources().getDimensionPixelSize(
                R.dimen.start_page_trending_item_width);
        int cardHeight = context.getResources().getDimensionPixelSize(
                R.dimen.start_page_trending_item_height);
        int smallCardWidth = context.getResources().getDimensionPixelSize(
                R.dimen.start_page_trending_small_item_width);
        int smallCardHeight = context.getResources().getDimensionPixelSize(
                R.dimen.start_page_trending_small_item_height);
        // For a card of 100 by 60 pixels, the placeholder and the extra-large requester use 400 by
        // 240 and the large requester uses 200 by 120. The small requester uses the separate
        // small-card dimensions unscaled.
        mCardPlaceHolderThumbnail = DefaultThumbnailStore.from(context)
                                            .getForSize(cardWidth * 4, cardHeight * 4);
        mXLargeCardImageRequester = new ImageRequester(cardWidth * 4, cardHeight * 4);
        mLargeCardImageRequester = new ImageRequester(cardWidth * 2, cardHeight * 2);
        mSmallCardImageRequester = new ImageRequester(smallCardWidth, smallCardHeight);
        // One popup handler is shared by the section and by every holder the builders create.
        mPopupHandler = new PopupHandler(startPage, R.layout.popup_overlay, R.layout.popup_news);
        mCalculator = new NewsTabTools(context);
    }

    @Override
    public final GridSection createNewsSection() {
        // The section receives both placeholders, the experiments decorator with the two trending
        // metric ids, the header layout, the presenter, the calculator and the popup handler.
        GridSection section = new TrendingSection(mDefaultThumbnail, mCardPlaceHolderThumbnail,
                new MSNTrendingCategoryProvider(), getExperimentsDecorator(mIsPrivateBrowsing,
                        new String[] {"MSNTrending", "MSNTrending_V2"}),
                mHeaderLayout, mPresenter, mCalculator, mPopupHandler);
        // The settings button listener is attached only when the trending settings screen is
        // enabled; otherwise mSettingsBtnOnClickListener is left as the section set it.
        if (TrendingNewsSettingsActivity.isEnabled()) {
            MSNGridDelegate$TrendingNewsSettingsAction onClickListener =
                    new MSNGridDelegate$TrendingNewsSettingsAction(this);
            section.mSettingsBtnOnClickListener =
                    new GridSection$SettingsClickListener(section, onClickListener);
        }
        return section;
    }

    /**
     * One descriptor for each view type the section can show. The number given to each builder
     * picks the view holder class, so it must match the type numbers in
     * MSNAestheticGridDelegate$TrendingViewHolderBuilder.
     */
    @Override
    public final List getAllDescriptors() {
        // The list is an anonymous ArrayList subclass filled in its instance initializer. That
        // initializer runs during construction, so the list is complete when it is returned.
        return new ArrayList() {
            {
                add(getHeaderDescriptor());
                add(getItemDescriptorWithTypeAndMetricId(
                        new String[] {"MSNTrending", "MSNTrending_V2"}, ITEM_TYPE));
                add(getItemDescriptorWithTypeAndMetricId(
                        new String[] {"MSNTrending", "MSNTrending_V2"},
                        BACKGROUNDED_TITLE_ITEM_TYPE));
                // The more header uses the row layout delegate's header builder, not the flexible
                // one.
                add(new ViewHolderFactory$DescriptorBuilder$1(
                        new ViewHolderFactory$DescriptorBuilder(mMoreHeaderLayout,
                                new MSNRowLayoutDelegate$HeaderViewHolderBuilder())));
                // Single-card layout: type 4, a full-width holder with extra-large images.
                add(new ViewHolderFactory$DescriptorBuilder$1(
                        new ViewHolderFactory$DescriptorBuilder(mCardLayout,
                                new MSNAestheticGridDelegate$TrendingViewHolderBuilder(
                                        MSNAestheticGridDelegate.this, 4))));
                add(new ViewHolderFactory$DescriptorBuilder$1(
                        new ViewHolderFactory$DescriptorBuilder(mDoubleCardLayout,
                                new MSNAestheticGridDelegate$TrendingViewHolderBuilder(
                                        MSNAestheticGridDelegate.this, 1))));
                // Flag layout: type 5 falls into the builder's default branch, which gives a
                // full-width holder with small images.
                add(new ViewHolderFactory$DescriptorBuilder$1(
                        new ViewHolderFactory$DescriptorBuilder(mFlagViewType,
                                new MSNAestheticGridDelegate$TrendingViewHolderBuilder(
                                        MSNAestheticGridDelegate.this, 5))));
                ViewHolderFactory$DescriptorBuilder comboBuilder =
                        new ViewHolderFactory$DescriptorBuilder(mComboViewType,
                                new MSNAestheticGridDelegate$TrendingViewHolderBuilder(
                                        MSNAestheticGridDelegate.this, 3));
                // The combo and the titles descriptors are the only ones here with mIsFullWidth
                // explicitly set to false.
                comboBuilder.mIsFullWidth = false;
                add(new ViewHolderFactory$DescriptorBuilder$1(comboBuilder));
                ViewHolderFactory$DescriptorBuilder titlesBuilder =
                        new ViewHolderFactory$DescriptorBuilder(mTitlesLayout,
                                new MSNAestheticGridDelegate$TrendingViewHolderBuilder(
                                        MSNAestheticGridDelegate.this, 2));
                titlesBuilder.mIsFullWidth = false;
                add(new ViewHolderFactory$DescriptorBuilder$1(titlesBuilder));
                add(new ViewHolderFactory$DescriptorBuilder$1(
                        new ViewHolderFactory$DescriptorBuilder(mMoreFlagLayout,
                                new MSNAestheticGridDelegate$TrendingViewHolderBuilder(
                                        MSNAestheticGridDelegate.this, 0))));
                add(new GridSection$EmptyTypeDescriptor());
                add(getItemDescriptorWithTypeAndMetricId(
                        new String[] {"MSNTrending", "MSNTrending_V2"}, ITEM_POPUP_TYPE));
            }
        };
    }

    @Override
    public final ViewHolderFactory$DescriptorBuilder$1 getHeaderDescriptor() {
        // The header uses the flexible header builder, whose holders get their tagline visibility
        // and margins when they are bound.
        ViewHolderFactory$DescriptorBuilder builder = new ViewHolderFactory$DescriptorBuilder(
                mHeaderLayout, new MSNAestheticGridDelegate$FlexHeaderViewHolderBuilder());
        return new ViewHolderFactory$DescriptorBuilder$1(builder);
    }
}
