/*
 * Shows a start-page banner slot as either a downloaded image with a gradient overlay or a
 * rendered ad with a sponsored label, and reports load, click, impression and display-time metrics
 * through the FeatureRotatorPresenter held in mEventListener. A load begins with
 * fetchImageBitmapAsync or fetchAdViewAsync. An image success lands in onImageLoadSuccess, while
 * ad outcomes arrive through the AdViewObserver callbacks, and a failed image load is routed into
 * onAdFailed. Success paths set visibility so that only the image pair or only the ad pair is
 * visible. Load latency uses the presenter's mLoadTimeStartId, which is reset to -1 after
 * recording so each load is timed at most once. cleanUp hides the views, drops the presenter and
 * cancels any pending image request.
 */
package com.amazon.slate.browser.startpage.featurerotator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.amazon.components.assertion.DCheck;
import com.amazon.content_provider.ContentManager;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.settings.SlateSearchEnginePreference;
import com.amazon.slate.utils.DCheckWrapper;
import com.amazon.slate.volley.VolleyImageRequester;
import com.amazon.slate.volley.VolleyImageRequester$DependencyFactory;

import gen.base_module.R;

/** View holder for the feature rotator banner, showing either a banner image or an ad view. */
public final class FeatureRotatorViewHolder
        extends com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder
        implements com.amazon.components.ad_provider.AdViewObserver {
    public final android.widget.FrameLayout mAdBannerContainer;
    public final android.view.View mBannerImageGradientView;
    public final android.widget.ImageView mBannerImageView;
    public final android.widget.TextView mAdBannerSponsoredLabel;
    /**
     * Presenter that receives the metrics and the failure fallback; cleanUp sets it to null.
     * onImageLoadSuccess dereferences it without a check, so it must be set before an image load
     * completes.
     */
    public com.amazon.slate.browser.startpage.featurerotator.FeatureRotatorPresenter mEventListener;
    /**
     * The ad view last placed in mAdBannerContainer; onAdFailed clears it.
     */
    public android.view.View mLastBoundAdView;
    /**
     * Written by the image request's success callback just before onImageLoadSuccess reads it.
     */
    public android.graphics.Bitmap mLastBoundImageBitmap;
    /**
     * Its mSearchQuery feeds the accessibility label in onImageLoadSuccess, so it must be set
     * before an image load completes; onAdFailed clears it.
     */
    public com.amazon.content_provider.model.ContentItem mLastBoundItem;
    public final FeatureRotatorViewHolder$DependencyFactory mDependencyFactory;
    public final DCheckWrapper mDCheckWrapper;
    /**
     * Attached to the image view only once the image has loaded, so the banner is not clickable
     * while it is empty.
     */
    public android.view.View.OnClickListener mImageOnClickListener;
    /**
     * Its pending request is cancelled in cleanUp.
     */
    public final VolleyImageRequester mImageRequester;
    public final FeatureRotatorDecorator mFeatureRotatorDecorator;

    public FeatureRotatorViewHolder(View view) {
        super(view);
        Context context = view.getContext();
        FeatureRotatorViewHolder$DependencyFactory dependencyFactory =
                new FeatureRotatorViewHolder$DependencyFactory();
        VolleyImageRequester$DependencyFactory volleyDependencyFactory =
                new VolleyImageRequester$DependencyFactory();
        Context activityContext = view.getContext();
        SlateActivity slateActivity =
                SlateContextUtilities.unwrapSlateActivityFromContext(activityContext);
        Resources resources = activityContext.getResources();
        // The decorator is built from the fr_container layout and the unwrapped SlateActivity.
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.fr_container);
        FeatureRotatorDecorator featureRotatorDecorator =
                new FeatureRotatorDecorator(
                        relativeLayout, slateActivity, resources);
        DCheckWrapper dCheckWrapper = new DCheckWrapper();
        mBannerImageView = (ImageView) view.findViewById(R.id.image_banner);
        mBannerImageGradientView = view.findViewById(R.id.gradient_text_view);
        mAdBannerSponsoredLabel = (TextView) view.findViewById(R.id.ad_banner_sponsored_label);
        mAdBannerContainer = (FrameLayout) view.findViewById(R.id.ad_banner_container);
        // The checks report through DCheck and do not stop construction, so a layout without these
        // ids still produces a holder.
        DCheck.isNotNull(mBannerImageView);
        DCheck.isNotNull(mBannerImageGradientView);
        DCheck.isNotNull(mAdBannerSponsoredLabel);
        DCheck.isNotNull(mAdBannerContainer);
        mImageRequester = new VolleyImageRequester(context, volleyDependencyFactory);
        mDependencyFactory = dependencyFactory;
        mFeatureRotatorDecorator = featureRotatorDecorator;
        mDCheckWrapper = dCheckWrapper;
    }

    @Override
    public final void cleanUp() {
        ImageView imageView = mBannerImageView;
        // Every step below depends on the image view, so nothing is reset when the lookup returned
        // null.
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
            mBannerImageGradientView.setVisibility(View.GONE);
            // 8 is View.GONE, which hides the ad container and the sponsored label together.
            setVisibilityForAdViews(8);
            // Setting the bitmap and the click listener to null keeps a recycled holder from
            // showing or acting on the previous item.
            imageView.setImageBitmap(null);
            imageView.setOnClickListener(null);
            // With the presenter detached, callbacks that check mEventListener for null emit no
            // metrics for a recycled holder.
            mEventListener = null;
            VolleyImageRequester volleyImageRequester = mImageRequester;
            // Cancels a request that is in flight or still held, and clears mInProgress so that
            // its result does not bind to the next item.
            if (volleyImageRequester.mInProgress || volleyImageRequester.mImageRequest != null) {
                volleyImageRequester.mImageRequest.cancel();
                volleyImageRequester.mInProgress = false;
            }
        }
    }

    public final void setVisibilityForAdViews(int visibility) {
        mAdBannerContainer.setVisibility(visibility);
        mAdBannerSponsoredLabel.setVisibility(visibility);
    }

    @Override
    public final void onAdClicked() {
        FeatureRotatorPresenter featureRotatorPresenter = mEventListener;
        // Click metrics require both a bound presenter and a current content item.
        if (featureRotatorPresenter != null && featureRotatorPresenter.mContentItem != null) {
            featureRotatorPresenter.mMetricReporter.emitMetric(
                    1,
                    featureRotatorPresenter.getFormattedMetricNameForOrientation(
                            featureRotatorPresenter.getContentTypeMetricName(), "Clicked"));
        }
    }

    @Override
    public final void onAdFailed() {
        // Hides the ad views first, so the slot is cleared even when no presenter is bound.
        setVisibilityForAdViews(8);
        FeatureRotatorPresenter featureRotatorPresenter = mEventListener;
        if (featureRotatorPresenter != null && featureRotatorPresenter.mContentItem != null) {
            long loadTimeStartId = featureRotatorPresenter.mLoadTimeStartId;
            // A -1 id means no load timeline is open. Resetting it afterwards keeps a later
            // success or failure from recording latency a second time.
            if (loadTimeStartId != -1) {
                featureRotatorPresenter.mElapsedTimeTracker.recordElapsedTimeForEventInMs(
                        loadTimeStartId,
                        featureRotatorPresenter.getFormattedMetricNameForOrientation(
                                featureRotatorPresenter.getContentTypeMetricName(),
                                "LoadFailureLatency"));
                featureRotatorPresenter.mLoadTimeStartId = -1L;
            }
            featureRotatorPresenter.mMetricReporter.emitMetric(
                    1,
                    featureRotatorPresenter.getFormattedMetricNameForOrientation(
                            featureRotatorPresenter.getContentTypeMetricName(), "Failure"));
            // The presenter drops its item, reports that the one-item range at position 0 was
            // removed, and asks the content manager for the selector's default content type, with
            // the presenter as the requester.
            featureRotatorPresenter.mContentItem = null;
            featureRotatorPresenter.notifyRangeRemoved(0, 1);
            ContentManager contentManager = featureRotatorPresenter.mContentManager;
            contentManager.requestForContentType(
                    featureRotatorPresenter,
                    contentManager.mContentTypeSelector.mDefaultContentType);
        }
        // Clears the ad view and the item from the failed load.
        mLastBoundAdView = null;
        mLastBoundItem = null;
    }

    @Override
    public final void onAdLoaded(View view) {
        FrameLayout frameLayout = mAdBannerContainer;
        // Removing the old views first ensures that the container holds only the newly loaded ad.
        frameLayout.removeAllViews();
        frameLayout.addView(view);
        mLastBoundAdView = view;
        mBannerImageView.setVisibility(View.GONE);
        mBannerImageGradientView.setVisibility(View.GONE);
        // 0 is View.VISIBLE, which shows the ad container and the sponsored label once the image
        // pair has been hidden.
        setVisibilityForAdViews(0);
        FeatureRotatorPresenter featureRotatorPresenter = mEventListener;
        // The ad stays visible even without a presenter; only the metrics depend on it.
        if (featureRotatorPresenter != null && featureRotatorPresenter.mContentItem != null) {
            long loadTimeStartId = featureRotatorPresenter.mLoadTimeStartId;
            if (loadTimeStartId != -1) {
                featureRotatorPresenter.mElapsedTimeTracker.recordElapsedTimeForEventInMs(
                        loadTimeStartId,
                        featureRotatorPresenter.getFormattedMetricNameForOrientation(
                                featureRotatorPresenter.getContentTypeMetricName(),
                                "LoadSuccessLatency"));
                featureRotatorPresenter.mLoadTimeStartId = -1L;
            }
            featureRotatorPresenter.mMetricReporter.emitMetric(
                    1,
                    featureRotatorPresenter.getFormattedMetricNameForOrientation(
                            featureRotatorPresenter.getContentTypeMetricName(), "Success"));
        }
    }

    public final void onImageLoadSuccess() {
        Bitmap bitmap = mLastBoundImageBitmap;
        ImageView imageView = mBannerImageView;
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(mImageOnClickListener);
        // Announce the click action as a search for the item's query with the default engine.
        String clickActionLabel =
                imageView.getResources()
                        .getString(
                                R.string.feature_rotator_image_alt_text_prefix,
                                SlateSearchEnginePreference.getDefaultSearchEngineShortName(),
                                mLastBoundItem.mSearchQuery);
        // Only the spoken label of the click action changes; a null command leaves the click
        // itself to the view's normal handling.
        ViewCompat.replaceAccessibilityAction(
                imageView,
                AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                clickActionLabel,
                null);
        imageView.setVisibility(View.VISIBLE);
        mBannerImageGradientView.setVisibility(View.VISIBLE);
        FeatureRotatorPresenter featureRotatorPresenter = mEventListener;
        // The image is already shown at this point; when the presenter no longer holds an item,
        // only the metrics are skipped.
        if (featureRotatorPresenter.mContentItem == null) {
            return;
        }
        long loadTimeStartId = featureRotatorPresenter.mLoadTimeStartId;
        if (loadTimeStartId != -1) {
            featureRotatorPresenter.mElapsedTimeTracker.recordElapsedTimeForEventInMs(
                    loadTimeStartId,
                    featureRotatorPresenter.getFormattedMetricNameForOrientation(
                            featureRotatorPresenter.getContentTypeMetricName(),
                            "LoadSuccessLatency"));
            featureRotatorPresenter.mLoadTimeStartId = -1L;
        }
        featureRotatorPresenter.mMetricReporter.emitMetric(
                1,
                featureRotatorPresenter.getFormattedMetricNameForOrientation(
                        featureRotatorPresenter.getContentTypeMetricName(), "Success"));
    }

    @Override
    public final void onImpressionFired() {
        FeatureRotatorPresenter featureRotatorPresenter = mEventListener;
        if (featureRotatorPresenter != null && featureRotatorPresenter.mContentItem != null) {
            featureRotatorPresenter.mMetricReporter.emitMetric(
                    1,
                    featureRotatorPresenter.getFormattedMetricNameForOrientation(
                            featureRotatorPresenter.getContentTypeMetricName(), "ImpressionFired"));
        }
    }

    @Override
    public final void onViewAttachedToWindow() {
        FeatureRotatorPresenter featureRotatorPresenter = mEventListener;
        if (featureRotatorPresenter != null) {
            // Each attach starts a new display timeline and replaces any earlier id.
            featureRotatorPresenter.mDisplayTimeStartId =
                    featureRotatorPresenter.mElapsedTimeTracker.startTimelineAndGetId();
        }
    }

    @Override
    public final void onViewDetachedFromWindow() {
        FeatureRotatorPresenter featureRotatorPresenter = mEventListener;
        // Display time is recorded at most once per presenter, because the flag is set below. It
        // also needs an item and an activity.
        if (featureRotatorPresenter == null
                || featureRotatorPresenter.mIsDisplayTimeMetricRecorded
                || featureRotatorPresenter.mContentItem == null
                || featureRotatorPresenter.mSlateActivity == null) {
            return;
        }
        long displayTimeStartId = featureRotatorPresenter.mDisplayTimeStartId;
        // A -1 id means no attach started a timeline, so there is nothing to measure.
        if (displayTimeStartId == -1) {
            return;
        }
        featureRotatorPresenter.mElapsedTimeTracker.recordElapsedTimeForEventInMs(
                displayTimeStartId,
                featureRotatorPresenter.getFormattedMetricNameForOrientation(
                        featureRotatorPresenter.getContentTypeMetricName(), "DisplayTime"));
        featureRotatorPresenter.mIsDisplayTimeMetricRecorded = true;
        featureRotatorPresenter.mDisplayTimeStartId = -1L;
    }

    /** Renders the ad of the response into the ad container; the outcome arrives as onAdLoaded or onAdFailed. */
    public final void fetchAdViewAsync(com.amazon.components.ad_provider.AdResponse adResponse, ImageView bannerImageView) {
        // A new manager is created on each call with this holder as the observer, which is how
        // onAdLoaded and onAdFailed get called.
        com.amazon.components.ad_provider.SdkAdViewManager adViewManager =
                new com.amazon.components.ad_provider.SdkAdViewManager(
                        SlateContextUtilities.unwrapSlateActivityFromContext(itemView.getContext()), this,
                        com.amazon.slate.metrics.SessionMetrics.getInstance());
        // The response is stored on the manager before the rendering task starts.
        adViewManager.mLastLoadedAdResponse = adResponse;
        new com.amazon.components.ad_provider.AdRenderingTask(adViewManager, adResponse, adViewManager,
                mAdBannerContainer).executeWithTaskTraits(5);
    }

    /** Loads the banner image; it is shown by onImageLoadSuccess, and a failed load counts like a failed ad. */
    public final void fetchImageBitmapAsync(String imageUrl, int width, int height) {
        // The bitmap is stored in the field first because onImageLoadSuccess reads it from there,
        // not from the callback.
        mImageRequester.requestImage(imageUrl, width, height, bitmap -> {
            mLastBoundImageBitmap = bitmap;
            onImageLoadSuccess();
        }, this::onAdFailed);
    }
}
