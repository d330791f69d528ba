/*
 * Builds the MSN trending news section of the start page and the recycler descriptors that create
 * its views. The constructor reads tile and favicon sizes from dimension resources and makes one
 * image requester for each; every item view holder built from the descriptors shares those
 * requesters. createNewsSection feeds a GridSection from MSNTrendingProvider with a reporter named
 * from metric ids, which gain a "Private" prefix in private browsing. When trending news settings
 * are enabled, the section's settings button calls openTrendingNewsSettings, which picks one of
 * two settings activities.
 */
package com.amazon.slate.browser.startpage.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.Experiments;
import com.amazon.slate.SlateApplicationEMADataLogger;
import com.amazon.slate.browser.startpage.DefaultThumbnailStore;
import com.amazon.slate.browser.startpage.ExperimentMetricDecoration;
import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.StartPageMetricReporter$TabTypeNameBuilder;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.home.MSNRowLayoutDelegate$HeaderViewHolderBuilder;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$DescriptorBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$DescriptorBuilder$1;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;
import com.amazon.slate.metrics.MetricDecorator;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.settings.silkhome.TrendingNewsBlacklistManager$LazyHolder;
import com.amazon.slate.settings.silkhome.TrendingNewsRootActivity;
import com.amazon.slate.settings.silkhome.TrendingNewsSettingsActivity;
import com.amazon.slate.utils.LocaleUtils;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.List;

import org.chromium.chrome.browser.ui.native_page.BasicNativePage;

public class MSNGridDelegate implements NewsGridBuildDelegate {

    /**
     * The layout resource id also serves as the item view type, in both the GridSection and the
     * item descriptor, so the two stay matched.
     */
    public static final int ITEM_TYPE = R.layout.msn_trending_carousel_item;

    /**
     * Sized to the displayed tile, not the doubled request size; passed to each section this
     * delegate creates.
     */
    public final Bitmap mDefaultThumbnail;
    public final ImageRequester mFaviconImageRequester;
    public final ImageRequester mGridImageRequester;
    /**
     * Chosen once from the private flag and shared by the section and the header descriptor, so
     * both use the same layout.
     */
    public final int mHeaderLayout;
    public final boolean mIsPrivateBrowsing;
    /**
     * The constructor cast throws if startPage is not a BasicNativePage; later uses cast it back
     * to StartPageUtilsDelegate.
     */
    public final BasicNativePage mStartPage;

    public MSNGridDelegate(Context context, StartPageUtilsDelegate startPage, boolean isPrivateBrowsing) {
        mStartPage = (BasicNativePage) startPage;
        mIsPrivateBrowsing = isPrivateBrowsing;
        mHeaderLayout = isPrivateBrowsing ? R.layout.msn_section_header_private_browsing : R.layout.msn_section_header;
        int start_page_trending_item_width = R.dimen.start_page_trending_item_width;
        int gridThumbnailWidth = context.getResources().getDimensionPixelSize(start_page_trending_item_width);
        int start_page_trending_item_height = R.dimen.start_page_trending_item_height;
        int gridThumbnailHeight = context.getResources().getDimensionPixelSize(start_page_trending_item_height);
        // The store is initialised from the context before getForSize is asked for a bitmap of the
        // tile's pixel size.
        DefaultThumbnailStore.from(context);
        mDefaultThumbnail = DefaultThumbnailStore.getForSize(gridThumbnailWidth, gridThumbnailHeight);
        // Grid images are requested at twice the displayed size.
        mGridImageRequester =
                new ImageRequester(
                        gridThumbnailWidth * 2,
                        gridThumbnailHeight * 2);
        int msn_trending_favicon_width = R.dimen.msn_trending_favicon_width;
        int faviconWidth = context.getResources().getDimensionPixelSize(msn_trending_favicon_width);
        int msn_trending_favicon_height = R.dimen.msn_trending_favicon_height;
        int faviconHeight = context.getResources().getDimensionPixelSize(msn_trending_favicon_height);
        // Unlike grid images, favicons are requested at their displayed size.
        mFaviconImageRequester = new ImageRequester(faviconWidth, faviconHeight);
        MetricReporter.withPrefixes("MSNGrid");
    }

    /**
     * Item view holders append their category decoration to this decorator's list, after the
     * "MSNServiceExperiment" experiment decoration.
     */
    public static MetricDecorator getExperimentsDecorator(
            boolean isPrivateBrowsing, String... metricId) {
        return new MetricDecorator(
                getMetricReporter(isPrivateBrowsing, metricId),
                new MetricDecorator.Decoration[] {
                    new ExperimentMetricDecoration("MSNServiceExperiment")
                });
    }

    /**
     * The first id names the reporter, and each later id adds a TabTypeNameBuilder. For example,
     * private browsing with {"MSNTrending", "X"} gives "PrivateMSNTrending" plus a builder for
     * "PrivateX". An empty array triggers DCheck.logException.
     */
    public static StartPageMetricReporter getMetricReporter(
            boolean isPrivateBrowsing, String... metricId) {
        if (metricId.length <= 0) {
            DCheck.logException();
        }
        String prefix = isPrivateBrowsing ? "Private" : "";
        StartPageMetricReporter metricReporter =
                new StartPageMetricReporter(prefix + metricId[0]);
        for(int i = 1; i < metricId.length; i++) {
            String metricName = prefix + metricId[i];
            metricReporter.mMetricNameBuilders.add(
                    new StartPageMetricReporter$TabTypeNameBuilder(metricName));
        }
        return metricReporter;
    }

    @Override
    public GridSection createNewsSection() {
        // Uses the same id as the item descriptor in getAllDescriptors, so section and item
        // metrics share a name.
        String[] metricIds = new String[] {"MSNTrending"};
        GridSection gridSection =
                new GridSection(
                        mDefaultThumbnail,
                        new MSNTrendingProvider(),
                        getMetricReporter(mIsPrivateBrowsing, metricIds),
                        mHeaderLayout,
                        ITEM_TYPE);
        // When settings are disabled, the settings listener is left unset.
        if (TrendingNewsSettingsActivity.isEnabled()) {
            gridSection.mSettingsBtnOnClickListener =
                    new GridSection$SettingsClickListener(
                            gridSection,
                            this::openTrendingNewsSettings);
        }
        return gridSection;
    }

    /** Opens the trending news settings: the newer screen under its experiment in en-US, else the source settings. */
    public final void openTrendingNewsSettings() {
        Activity slateActivity =
                ((StartPageUtilsDelegate) mStartPage).getSlateActivity();
        // With no activity, the exception is logged and neither branch launches anything.
        if (slateActivity == null) {
            DCheck.logException();
        }
        // The experiment treatment and an en-US locale are both needed for the root screen,
        // launched with the limiter extra and request code 8. Otherwise the settings screen gets
        // the received providers JSON and request code 7.
        if (Experiments.isTreatment(
                        "MSNTrendingCategoryImprovementExperiment", "On")
                && LocaleUtils.isEnUSLocale()) {
            if (slateActivity != null) {
                slateActivity.startActivityForResult(
                        new Intent(slateActivity, TrendingNewsRootActivity.class)
                                .putExtra(
                                        "com.amazon.slate.settings.silkhome.NEWS_LIMITER_EXTRA",
                                        true),
                        8);
            }
        } else {
            // The providers JSON is read before the null check, so it is fetched even when no
            // activity is available.
            String serializedNewsProviders =
                    TrendingNewsBlacklistManager$LazyHolder.INSTANCE
                            .getReceivedNewsProvidersJSON();
            if (slateActivity != null) {
                slateActivity.startActivityForResult(
                        new Intent(slateActivity, TrendingNewsSettingsActivity.class)
                                .putExtra(
                                        "com.amazon.slate.settings.silkhome.NEWS_PROVIDERS_EXTRA",
                                        serializedNewsProviders),
                        7);
            }
        }
    }

    @Override
    public List getAllDescriptors() {
        // The list is filled in order: header, item, empty row.
        List descriptors =
                new ArrayList() {
                };
        // Adds the header descriptor, the ITEM_TYPE item descriptor and the empty row descriptor.
        descriptors.add(getHeaderDescriptor());
        descriptors.add(
                getItemDescriptorWithTypeAndMetricId(
                        new String[] {"MSNTrending"}, ITEM_TYPE));
        descriptors.add(
                new GridSection$EmptyTypeDescriptor());
        return descriptors;
    }

    public ViewHolderFactory$DescriptorBuilder$1 getHeaderDescriptor() {
        ViewHolderFactory$DescriptorBuilder builder =
                new ViewHolderFactory$DescriptorBuilder(
                        mHeaderLayout, new MSNRowLayoutDelegate$HeaderViewHolderBuilder());
        return new ViewHolderFactory$DescriptorBuilder$1(builder);
    }

    /**
     * Each built holder gets a new CategoryMetricDecoration and EMA logger, so one tile's category
     * never leaks into another's metrics. The requesters, start page and metric ids are shared by
     * all holders.
     */
    public ViewHolderFactory$DescriptorBuilder$1
    getItemDescriptorWithTypeAndMetricId(
            String[] metricIds, int itemType) {
        ViewHolderFactory$DescriptorBuilder builder =
                new ViewHolderFactory$DescriptorBuilder(
                        itemType,
                        new ViewHolderFactory$ViewHolderBuilder() {
                            @Override
                            public final RecyclablePresenter$ViewHolder build(View view) {
                                return new MSNGridDelegate$MSNTrendingItemViewHolder(
                                        view,
                                        mGridImageRequester,
                                        mFaviconImageRequester,
                                        (StartPageUtilsDelegate) mStartPage,
                                        mIsPrivateBrowsing,
                                        new CategoryMetricDecoration(),
                                        new SlateApplicationEMADataLogger(),
                                        metricIds);
                            }
                        });
        // Items do not span the full row, unlike a full-width descriptor.
        builder.mIsFullWidth = false;
        return new ViewHolderFactory$DescriptorBuilder$1(builder);
    }
}
