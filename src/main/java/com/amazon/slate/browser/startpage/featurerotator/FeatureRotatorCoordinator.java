package com.amazon.slate.browser.startpage.featurerotator;

import com.amazon.content_provider.ContentManager;
import com.amazon.content_provider.ContentManager$AdRequestProps;
import com.amazon.content_provider.ContentTypeSelector;
import com.amazon.content_provider.model.ContentItem$ContentType;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.shopping.CarouselFactory;
import com.amazon.slate.metrics.MetricReporter;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import org.chromium.base.ContextUtils;

/**
 * FeatureRotatorCoordinator coordinates the start page data on the native side with the
 * java presenter.
 */
public final class FeatureRotatorCoordinator {

    public final CarouselFactory mCarouselFactory;
    public final ContentTypeSelector mContentTypeSelector;
    public final MetricReporter mMetricReporter;
    /**
     * A weak reference, so the coordinator does not keep the start page alive.
     */
    public final WeakReference<SlateNativeStartPage> mStartPageRef;

    /**
     * Constructor.
     *
     * @param carouselFactory the CarouselFactory for this coordinator
     * @param contentTypeSelector the ContentTypeSelector for this coordinator
     * @param metricReporter the MetricReporter for this coordinator
     * @param parentStartPage the SlateNativeStartPage for this coordinator
     */
    public FeatureRotatorCoordinator(CarouselFactory carouselFactory,
                                     ContentTypeSelector contentTypeSelector,
                                     MetricReporter metricReporter,
                                     WeakReference<SlateNativeStartPage> parentStartPage) {

        mCarouselFactory = carouselFactory;
        mContentTypeSelector = contentTypeSelector;
        mMetricReporter = metricReporter;
        mStartPageRef = parentStartPage;
    }

    /**
     * Creates a FeatureRotatorPresenter for the given content type.
     *
     * @return the presenter, or null if the start page is no longer available
     */
    public FeatureRotatorPresenter createFeatureRotatorPresenter(ContentItem$ContentType defaultContent) {

        SlateNativeStartPage startPage = mStartPageRef.get();
        if (startPage == null) {
            // Reports a count of 1 when the start page has already been collected, then gives
            // callers null.
            mMetricReporter.emitMetric(1, "StartPageNull");
            return null;
        }
        FeatureRotatorNavigationDelegate navigationDelegate =
                new FeatureRotatorNavigationDelegate(startPage.mBrowserTab);
        // The manager is limited to the single requested content type.
        Set<ContentItem$ContentType> cts = new HashSet<>();
        cts.add(defaultContent);
        // Passes 100 only for AD content and 0 for every other type.
        ContentManager$AdRequestProps props =
                new ContentManager$AdRequestProps(defaultContent == ContentItem$ContentType.AD ? 100 : 0);
        LinkedHashMap typeWeights = new LinkedHashMap();
        // The only entry, with weight 100, so the selector holds no other type.
        typeWeights.put(defaultContent, 100);
        ContentTypeSelector cts2 = new ContentTypeSelector(typeWeights);
        ContentManager manager = new ContentManager(
                ContextUtils.sApplicationContext, cts, props, cts2);
        return new FeatureRotatorPresenter(
                navigationDelegate, manager, startPage.getSlateActivity());
    }
}
