/*
 * Shows one start-page card that is either an ad banner or a clickable hero or travel image,
 * chosen by the first content item the content manager returns. init() requests content. onSuccess
 * keeps the first item and notifies the base presenter, and bindViewHolder then lays out the
 * holder. When the same item is bound again, the holder's cached ad view or bitmap is reused;
 * otherwise an async fetch starts. Clicks send the delegate's current tab to the item's URL or to
 * a Bing search. Metric names join the content type, the current orientation and an event suffix.
 * onDestroy records display time once and clears the item and the delegate.
 */
package com.amazon.slate.browser.startpage.featurerotator;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.content_provider.ContentManager;
import com.amazon.content_provider.ContentRequestCallback;
import com.amazon.content_provider.model.ContentItem;
import com.amazon.content_provider.model.ContentItem$ContentType;
import com.amazon.content_provider.model.ContentModel;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateDisplayUtilities;
import com.amazon.slate.browser.BingPtagCodes;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.browser.bing.BingUrl;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.contentservices.UiContentConfigManager;
import com.amazon.slate.metrics.ElapsedTimeTracker;

import gen.base_module.R;

import java.util.Optional;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;

public final class FeatureRotatorPresenter extends RecyclablePresenter implements ContentRequestCallback {
    public static final int VIEW_CONTAINER_ID = R.id.fr_container;
    public static final int FEATURE_ROTATOR_CARD_LAYOUT_ID = R.layout.feature_rotator_card;

    public final SlateActivity mSlateActivity;

    /**
     * Not final because onDestroy sets it to null, so click handlers created earlier must check it
     * before navigating.
     */
    public FeatureRotatorNavigationDelegate mFeatureRotatorNavigationDelegate;
    public final FeatureRotatorAdParams mFeatureRotatorAdParams;
    public final SlateDisplayUtilities mSlateDisplayUtilities;

    /**
     * The only item the card shows; null means the card has no content, so getSize reports zero
     * positions and emitSeenMetric does nothing.
     */
    public ContentItem mContentItem;

    public final ContentManager mContentManager;

    public final StartPageMetricReporter mMetricReporter;
    public final ElapsedTimeTracker mElapsedTimeTracker;
    /**
     * -1 marks that no timeline has started; onDestroy records display time only when this holds a
     * real id.
     */
    public long mDisplayTimeStartId;
    public long mLoadTimeStartId;
    /**
     * Guards against emitting the display-time metric more than once per content item.
     */
    public boolean mIsDisplayTimeMetricRecorded;

    public FeatureRotatorPresenter(final FeatureRotatorNavigationDelegate navigationDelegate,
                                   final ContentManager contentManager,
                                   final SlateActivity slateActivity) {
        // The public constructor gives the card its own reporter named "FeatureRotator"; the
        // private constructor passes that same instance to the base class and keeps it for this
        // class's metrics.
        this(navigationDelegate, contentManager, slateActivity,
                new StartPageMetricReporter("FeatureRotator"));
    }

    // The same reporter instance is shared with the base presenter
    private FeatureRotatorPresenter(final FeatureRotatorNavigationDelegate navigationDelegate,
                                    final ContentManager contentManager,
                                    final SlateActivity slateActivity,
                                    final StartPageMetricReporter metricReporter) {
        super(metricReporter);

        FeatureRotatorAdParams featureRotatorAdParams = new FeatureRotatorAdParams();

        // A missing key falls back to "0"; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException, which aborts construction.
        String adRequestPercentageStr = UiContentConfigManager.getInstance().getConfig(
                "fr_ad_request_percentage",
                "0");
        int adRequestPercentage = Integer.parseInt(adRequestPercentageStr);
        // An out-of-range value is only logged; it is not clamped, and construction continues.
        if (!(adRequestPercentage >= 0 && adRequestPercentage <= 100)) {
            DCheck.logException("Percentage should between 0% ~ 100%");
        }

        final Random randomGenerator = new Random();
        final SlateDisplayUtilities slateDisplayUtilities = SlateDisplayUtilities.getInstance();

        mFeatureRotatorNavigationDelegate = navigationDelegate;
        mFeatureRotatorAdParams = featureRotatorAdParams;
        mSlateDisplayUtilities = slateDisplayUtilities;
        mSlateActivity = slateActivity;
        mContentManager = contentManager;
        mMetricReporter = metricReporter;
        // Elapsed times go out through the reporter's emitTimedMetric, measured in milliseconds.
        mElapsedTimeTracker = new ElapsedTimeTracker(mMetricReporter::emitTimedMetric,
                TimeUnit.MILLISECONDS);
        mDisplayTimeStartId = -1L;
        mLoadTimeStartId = -1L;
    }

    @Override
    public final int getItemViewTypeAt(final int position) {
        return FEATURE_ROTATOR_CARD_LAYOUT_ID;
    }

    @Override
    public final int getSize() {
        // One position when an item exists, otherwise none, so the recycler shows the card only
        // after content arrives.
        return mContentItem != null ? 1 : 0;
    }

    @Override
    public final void bindViewHolder(final RecyclablePresenter$ViewHolder holder, final int position) {
        // Checked before the cast so that an unexpected holder type is logged instead of throwing
        // ClassCastException; this early return also skips the Start metric.
        if (!(holder instanceof FeatureRotatorViewHolder)) {
            DCheck.logException("BindViewHolder is called with an unknown view holder");
            return;
        }

        FeatureRotatorViewHolder fiveGridViewHolder = (FeatureRotatorViewHolder) holder;
        final ImageView bannerImageView = fiveGridViewHolder.mBannerImageView;
        final FeatureRotatorDecorator decorator =
                fiveGridViewHolder.mFeatureRotatorDecorator;

        // The item can be null here, for example after onDestroy; returning early skips the load
        // timeline and the Start metric.
        if (mContentItem == null) {
            return;
        }

        switch (mContentItem.mContentType) {
            case AD:
                final FrameLayout adBannerContainer = fiveGridViewHolder.mAdBannerContainer;
                // An invalid ad resets every part of a recycled holder (ad views, bitmap, click
                // listener, event listener) so that nothing from an earlier binding stays visible;
                // the Start metric is still emitted after the switch.
                if (!mContentItem.mAdResponse.isValid()) {
                    // The ad response is invalid, reset the view holder
                    fiveGridViewHolder.setVisibilityForAdViews(View.GONE);
                    bannerImageView.setImageBitmap(null);
                    bannerImageView.setOnClickListener(null);
                    fiveGridViewHolder.mEventListener = null;
                    bannerImageView.setVisibility(View.VISIBLE);
                    break;
                }

                // Size the ad container to the grid width, keeping the 320x50 banner ratio
                final ViewGroup.LayoutParams layoutParams = adBannerContainer.getLayoutParams();
                final Resources resources = decorator.mResources;
                layoutParams.width = resources.getDimensionPixelSize(R.dimen.start_page_home_grid_width);
                // Division is done in double to keep the fraction: a grid width of 640 px gives
                // 640 / 320 * 50 = 100 px of height.
                layoutParams.height = (int) ((double) layoutParams.width / 320 * 50);
                adBannerContainer.setLayoutParams(layoutParams);

                // Center the ad horizontally, with at least the minimum grid padding
                final SlateActivity adDecoratorActivity = decorator.mSlateActivity;
                final DisplayMetrics adDisplayMetrics = adDecoratorActivity == null
                        ? null
                        : SlateDisplayUtilities.getInstance().getWindowDisplayMetrics(adDecoratorActivity);
                int horizontalPadding =
                        resources.getDimensionPixelSize(R.dimen.start_page_home_grid_min_padding);
                if (adDisplayMetrics != null) {
                    int gridWidth = resources.getDimensionPixelSize(R.dimen.start_page_home_grid_width);
                    // Example: a 1280 px window with a 640 px grid gives (1280 - 640) / 2 = 320 px
                    // on each side. When the window is narrower than the grid the result is
                    // negative, so the minimum padding wins.
                    horizontalPadding = Math.max((adDisplayMetrics.widthPixels - gridWidth) / 2,
                            horizontalPadding);
                }
                decorator.mContainer.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                fiveGridViewHolder.mEventListener = this;

                View adView = null;
                // When the same item is rebound and the holder already has its ad view, the load
                // callback is replayed without a new request. Otherwise the item is recorded and
                // the stale view is dropped before the async fetch starts.
                if (mContentItem.equals(fiveGridViewHolder.mLastBoundItem)
                        && fiveGridViewHolder.mLastBoundAdView != null) {
                    adView = fiveGridViewHolder.mLastBoundAdView;
                    fiveGridViewHolder.onAdLoaded(adView);
                } else {
                    fiveGridViewHolder.mLastBoundItem = mContentItem;
                    fiveGridViewHolder.mLastBoundAdView = null;
                    fiveGridViewHolder.fetchAdViewAsync(mContentItem.mAdResponse, bannerImageView);
                }
                break;
            case HERO:
            case TRAVEL_IMAGE:
                // Captured so that the click handler acts on the item bound now, even if
                // mContentItem is later replaced or cleared by onDestroy.
                final ContentItem lastBoundItem = mContentItem;

                if (bannerImageView == null) {
                    break;
                }

                // Travel images load the item's target URL in the current tab. Other types (HERO)
                // build a Bing search for the item's query with the partner code, the form code
                // and, when available, a ptag code. Either way the tab's view then gets focus.
                fiveGridViewHolder.mImageOnClickListener = v -> {
                    if (mFeatureRotatorNavigationDelegate == null) {
                        return;
                    }

                    final String targetUrl = lastBoundItem.mTargetUrl;
                    final String searchQuery = lastBoundItem.mSearchQuery;
                    ContentItem$ContentType itemContentType = lastBoundItem.mContentType;
                    if (ContentItem$ContentType.TRAVEL_IMAGE.equals(itemContentType)) {
                        final Tab currentTab = mFeatureRotatorNavigationDelegate.mCurrentTab;
                        if (currentTab != null) {
                            currentTab.loadUrl(new LoadUrlParams(targetUrl, PageTransition.AUTO_BOOKMARK));
                            if (currentTab.getView() != null) {
                                currentTab.getView().requestFocus();
                            }
                        }
                    } else {
                        final FeatureRotatorNavigationDelegate navigationDelegate =
                                mFeatureRotatorNavigationDelegate;
                        final Tab searchTab = navigationDelegate.mCurrentTab;
                        // The search branch also skips destroyed tabs; the travel branch checks
                        // only for null.
                        if (searchTab != null && !searchTab.isDestroyed()) {
                            BingUrl bingUrl = BingUrl.from(SlateUrlUtilities.setQueryParameter(
                                            BingUrl.BING_SEARCH_URI, "q", searchQuery))
                                    .setPartnerCode()
                                    .setFormCode("AMZNS6");
                            // The ptag code is optional: when the generator is not initialized or
                            // returns no value, the URL goes out without one.
                            if (BingPtagCodes.isInitialized()) {
                                Optional<String> ptagCode = BingPtagCodes.getInstance().generateCode(6);
                                if (ptagCode.isPresent()) {
                                    bingUrl.setPTagCode(ptagCode.get());
                                }
                            }
                            final String searchUrl = bingUrl.getUrlString();
                            final Tab currentTab = navigationDelegate.mCurrentTab;
                            if (currentTab != null) {
                                currentTab.loadUrl(new LoadUrlParams(searchUrl, PageTransition.AUTO_BOOKMARK));
                                if (currentTab.getView() != null) {
                                    currentTab.getView().requestFocus();
                                }
                            }
                        }
                    }
                    // The click is counted even when no tab was available to navigate. The count
                    // goes both to the reporter and to a native metrics batch, which also records
                    // the collection name with spaces replaced by underscores ("Top Picks" becomes
                    // "Top_Picks").
                    String formattedMetricNameForOrientation = getFormattedMetricNameForOrientation(
                            lastBoundItem.mContentType.mMetricName,
                            "Clicked");
                    mMetricReporter.emitMetric(1, formattedMetricNameForOrientation);
                    NativeMetrics metrics = Metrics.newInstance("FeatureRotator");
                    metrics.addCount(formattedMetricNameForOrientation, 1.0, Unit.NONE);
                    metrics.addCount(lastBoundItem.mCollection.replace(" ", "_"), 1.0, Unit.NONE);
                    metrics.close();
                };

                fiveGridViewHolder.mEventListener = this;
                // Image cards use zero padding, which undoes any padding left by an earlier ad
                // binding on this recycled holder.
                decorator.mContainer.setPadding(0, 0, 0, 0);
                fiveGridViewHolder.setVisibilityForAdViews(View.GONE);

                // The same reuse rule as for ads: an identical item with a cached bitmap replays
                // the success callback; otherwise the cache is cleared and the image is fetched
                // again.
                if (lastBoundItem.equals(fiveGridViewHolder.mLastBoundItem)
                        && fiveGridViewHolder.mLastBoundImageBitmap != null) {
                    fiveGridViewHolder.onImageLoadSuccess();
                } else {
                    fiveGridViewHolder.mLastBoundItem = lastBoundItem;
                    fiveGridViewHolder.mLastBoundImageBitmap = null;

                    final String imageUrl = lastBoundItem.mAssetUrl;
                    // The image is requested at the window size
                    final SlateActivity imageDecoratorActivity = decorator.mSlateActivity;
                    final DisplayMetrics imageDisplayMetrics = imageDecoratorActivity == null
                            ? null
                            : SlateDisplayUtilities.getInstance().getWindowDisplayMetrics(imageDecoratorActivity);
                    final FeatureRotatorViewHolder$ImageDimens imageDimens = imageDisplayMetrics == null
                            ? null
                            : new FeatureRotatorViewHolder$ImageDimens(imageDisplayMetrics.widthPixels,
                                    imageDisplayMetrics.heightPixels);
                    // The image is requested at the window's pixel size. A missing activity or a
                    // non-positive dimension is logged and no fetch is made.
                    if (imageDimens == null || imageDimens.mWidth <= 0 || imageDimens.mHeight <= 0) {
                        fiveGridViewHolder.mDCheckWrapper.logException(
                                "Unable to get the right image size dimensions");
                    } else {
                        fiveGridViewHolder.fetchImageBitmapAsync(imageUrl, imageDimens.mWidth,
                                imageDimens.mHeight);
                    }
                }
                break;
        }

        // Starts recording card load time and emits the start metric
        mLoadTimeStartId = mElapsedTimeTracker.startTimelineAndGetId();
        String formattedMetricNameForOrientation = getFormattedMetricNameForOrientation(
                getContentTypeMetricName(), "Start");
        mMetricReporter.emitMetric(1, formattedMetricNameForOrientation);
    }

    @Override
    public final void init() {
        // Content arrives later through the onSuccess or onFailure callbacks, which are the same
        // object passed here.
        notifyInitStarted();

        mContentManager.requestContentOrAd(this);
        mMetricReporter.emitMetric(1, "Request");
    }

    @Override
    public final void onDestroy() {
        // Display time is recorded only once, only for a shown item, and only when a display
        // timeline was started. The ids are then reset so that no later call reuses them.
        if (!mIsDisplayTimeMetricRecorded && mContentItem != null && mSlateActivity != null
                && mDisplayTimeStartId != -1L) {
            String formattedMetricNameForOrientation = getFormattedMetricNameForOrientation(
                    getContentTypeMetricName(),
                    "DisplayTime");
            mElapsedTimeTracker.recordElapsedTimeForEventInMs(
                    mDisplayTimeStartId, formattedMetricNameForOrientation);
            mIsDisplayTimeMetricRecorded = true;
        }
        mDisplayTimeStartId = -1L;
        mLoadTimeStartId = -1L;
        mFeatureRotatorNavigationDelegate = null;
        // After clearing, getSize returns zero and a pending click handler finds a null delegate
        // and does not navigate.
        mContentItem = null;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // No orientation is stored here; metric names read the display metrics each time they are
        // built, so later metrics reflect the new orientation.
        notifyStateChanged();
    }

    @Override
    public final void onSuccess(ContentModel contentModel) {
        // Only the first item is used. An empty list is treated as no content.
        if (contentModel.mContentItemsList.isEmpty()) {
            return;
        }
        // A later successful response replaces the shown item.
        mContentItem = contentModel.mContentItemsList.get(0);

        mMetricReporter.emitMetric(1, "FetchSuccess");

        notifyContentReady();
        notifyStateChanged();
    }

    @Override
    public final void onFailure(int errorCode, String message) {
        // A failure leaves mContentItem untouched, so an earlier item stays shown and an empty
        // card stays empty.
        mMetricReporter.emitMetric(1, "FetchFailed");
    }

    /**
     * Emits a metric indicating the card is seen by the user
     */
    @Override
    public final void emitSeenMetric() {
        if (mContentItem == null) return;

        String formattedMetricNameForOrientation = getFormattedMetricNameForOrientation(
                getContentTypeMetricName(), "Seen");
        mMetricReporter.emitMetric(1, formattedMetricNameForOrientation);
    }

    /**
     * Orientation is taken from the device display metrics: 800x1280 is Portrait, and a square or
     * wider display counts as Landscape. Result format: metricName + "." + orientation + "." +
     * suffix.
     */
    public final String getFormattedMetricNameForOrientation(String metricName, String metricSuffix) {
        final DisplayMetrics displayMetrics =
                mSlateDisplayUtilities.getInstance().getDeviceDisplayMetrics(mSlateActivity);
        final boolean isPortrait = displayMetrics.heightPixels > displayMetrics.widthPixels;

        return metricName + "."
                + (isPortrait
                ? "Portrait"
                : "Landscape")
                + "." + metricSuffix;
    }

    public final String getContentTypeMetricName() {
        // Callers must ensure an item is set; the callers shown check mContentItem for null before
        // reaching this method.
        DCheck.isNotNull(mContentItem);
        return mContentItem.mContentType.mMetricName;
    }
}
