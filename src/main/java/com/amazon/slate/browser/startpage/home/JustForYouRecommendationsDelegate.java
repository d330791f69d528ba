/*
 * Builds the state that the recommendation view holders share on one start page: a default
 * thumbnail and an image requester sized from dimension resources, the experiment flags, the
 * metric reporters, the key-value store and access to tablet settings. The public layout ids are
 * the view types that the section and builder compare against. readAdSetting turns a string tablet
 * setting into a non-negative int and falls back to the caller's default whenever the value cannot
 * be used.
 */
package com.amazon.slate.browser.startpage.home;

import android.content.Context;
import android.graphics.Bitmap;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.browser.startpage.DefaultThumbnailStore;
import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.tablet_settings.TabletSettingsConfigManager;

import gen.base_module.R;

/** Holds the state shared by the Just for you recommendations UI and its view holders. */
public final class JustForYouRecommendationsDelegate {
    /**
     * Layout resource ids exposed as constants; the header and card ids are handed to the section
     * as its header and item view types.
     */
    public static final int RECOMMENDATIONS_CARD_LAYOUT_TYPE = R.layout.just_for_you_recommendations_card;
    public static final int RECOMMENDATIONS_ENABLE_PERSONALIZATION_CARD_TYPE =
            R.layout.just_for_you_enable_personalization_card;
    public static final int RECOMMENDATIONS_ENABLE_PERSONALIZATION_V2_CARD_TYPE =
            R.layout.just_for_you_enable_personalization_v2_card;
    public static final int RECOMMENDATIONS_SECTION_HEADER_LAYOUT_TYPE =
            R.layout.just_for_you_recommendations_section_header;
    public static final int AD_BANNER_LAYOUT_TYPE = R.layout.just_for_you_ad_banner_container;

    /**
     * Bitmap at the thumbnail display size, used when a recommendation has no image of its own
     * yet.
     */
    public final Bitmap mDefaultThumbnail;
    public final ImageRequester mThumbnailImageRequester;
    public final JustForYouRecommendationsProvider mContentProvider;
    public final SlateNativeStartPage mStartPage;
    public final boolean mIsJustForYouExperimentEnabled;
    public final boolean mIsJustForYouOptInV2ExperimentEnabled;
    public final boolean mIsJustForYouAdsExperimentEnabled;
    public final MetricReporter mMetricReporter;
    public final KeyValueStoreManager mKeyValueStoreManager;
    public final TabletSettingsConfigManager mTabletSettingsConfigManager;
    // Set only when the JFY Ad Banner experiment is enabled.
    public MetricReporter mAdMetricReporter;

    public JustForYouRecommendationsDelegate(Context context, SlateNativeStartPage startPage,
            JustForYouRecommendationsProvider provider, Boolean isJustForYouExperimentEnabled,
            Boolean isJustForYouOptInV2ExperimentEnabled, boolean isJustForYouAdsExperimentEnabled,
            MetricReporter metricReporter, TabletSettingsConfigManager tabletSettingsConfigManager) {
        // Both dimensions are read in pixels, so the thumbnail size already accounts for screen
        // density.
        int thumbnailWidth = context.getResources().getDimensionPixelSize(R.dimen.just_for_you_thumbnail_image_width);
        int thumbnailHeight =
                context.getResources().getDimensionPixelSize(R.dimen.just_for_you_thumbnail_image_height);
        // The default bitmap is fetched at exactly the display size computed above.
        mDefaultThumbnail = DefaultThumbnailStore.from(context).getForSize(thumbnailWidth, thumbnailHeight);
        // The requester asks for images at twice the display size in each dimension, e.g. a 160x90
        // px thumbnail requests 320x180.
        mThumbnailImageRequester = new ImageRequester(thumbnailWidth * 2, thumbnailHeight * 2);
        mContentProvider = provider;
        mStartPage = startPage;
        // The two boxed Boolean arguments are unboxed here, so callers must pass non-null values.
        mIsJustForYouExperimentEnabled = isJustForYouExperimentEnabled;
        mIsJustForYouOptInV2ExperimentEnabled = isJustForYouOptInV2ExperimentEnabled;
        mIsJustForYouAdsExperimentEnabled = isJustForYouAdsExperimentEnabled;
        mMetricReporter = metricReporter;
        // The lazily created process-wide store instance is used, not one owned by this delegate.
        mKeyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
        mTabletSettingsConfigManager = tabletSettingsConfigManager;
        if (mIsJustForYouAdsExperimentEnabled) {
            // Ad metrics go to a separate reporter keyed on the "JustForYouAds" feature.
            mAdMetricReporter = SlateNativeStartPage.getMetricReporterForFeature("JustForYouAds");
        }
    }

    /**
     * Retrieves the ad setting key-value from the tablet settings.
     * @param defaultValue The default value to return if fetch of setting fails
     * @param setting The setting key in the tablet settings key-value store
     * @return int The fetched setting value
     */
    public final int readAdSetting(int defaultValue, String setting) {
        // The default is passed as a string, so a missing setting parses back to the caller's
        // default.
        String value =
                mTabletSettingsConfigManager.getSetting(setting, Integer.toString(defaultValue));
        int numericalValue;
        try {
            numericalValue = Integer.parseInt(value);
            // Negative values are rejected along with unparsable ones: "7" gives 7, while "-3" and
            // "abc" both log an exception and return defaultValue.
            if (numericalValue < 0) {
                DCheck.logException(setting.concat(" ad setting value is invalid"));
                return defaultValue;
            }
        } catch (NumberFormatException e) {
            DCheck.logException(setting.concat(" ad setting value is invalid"));
            return defaultValue;
        }
        return numericalValue;
    }
}
