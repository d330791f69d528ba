/*
 * Per-tab manager that picks the most likely next page from a page profile and schedules a single
 * prerender of it. Tab events drive it: a page start clears the prediction, and a fetched profile
 * is processed at once if the tab is idle or kept until the page finishes. Tab closing cancels the
 * pending request and unregisters the listener. A static threshold fed from client configuration
 * sets the probability a prediction must exceed. The available-prerender set goes to the client
 * factory with each request, and getPrerenderSet returns a snapshot of it.
 */
package com.amazon.cloud9.prerender.acceleratedlink;

import android.app.Activity;
import android.content.Context;

import com.amazon.android.webkit.AmazonPrerenderAttributes;
import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.cloud9.BrowserNavigationData;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.discovery.model.AcceleratedLinksConfig;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.PageProfileFetchedEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.TabClosingEvent;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.pageprofile.AcceleratedLinksAttribute;
import com.amazon.cloud9.pageprofile.NextPagePrediction;
import com.amazon.cloud9.pageprofile.PageProfile;
import com.amazon.cloud9.pageprofile.PageProfileManager;
import com.amazon.cloud9.pageprofile.PageProfileTypedAttributeName;
import com.amazon.cloud9.prerender.PrerenderClientFactory;
import com.amazon.cloud9.prerender.PrerenderOrigin;
import com.amazon.cloud9.prerender.PrerenderRequest;
import com.amazon.cloud9.prerender.Scheduler;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An accelerated link manager is a per-tab service that is responsible for managing the acceleration
 * of links for a given web view. Acceleration of links is done by prerendering predicted next pages.
 */
public class AcceleratedLinkManager {

    private static final Logger LOG = LoggerFactory.getLogger(AcceleratedLinkManager.class);

    /**
     * This class only reads the set and hands it to each created client; entries are added
     * elsewhere.
     */
    private final Set<String> availablePrerenders = new HashSet<String>();
    /**
     * Maps each normalized URL seen since the last page start to the URL recorded for it, so
     * repeats of the same page are not scheduled again.
     */
    private final Map<String, String> normalizedUrlMap = new HashMap<String, String>();
    private final Tab tab;
    private final PageProfileManager pageProfileManager;
    private final WebViewSettings webViewSettings;
    private final Scheduler scheduler;
    private final PrerenderClientFactory prerenderClientFactory;

    @CheckForNull
    private PageProfile profile;
    @CheckForNull
    private String predictedNextPage;
    @CheckForNull
    private PrerenderRequest prerenderRequest;
    private NextPagePrediction nextPagePrediction;
    /**
     * Shared by every tab and written by the config listener; until a config arrives it is zero,
     * so any positive probability qualifies.
     */
    private volatile static double minPrerenderThreshold;

    public AcceleratedLinkManager(@Nonnull final Tab tab, @Nonnull final PageProfileManager pageProfileManager,
            @Nonnull final Activity context, @Nonnull final WebViewSettings webViewSettings,
            @Nonnull final Scheduler prerenderScheduler, @Nonnull PrerenderClientFactory prerenderClientFactory) {
        this.tab = tab;
        this.pageProfileManager = pageProfileManager;
        this.webViewSettings = webViewSettings;
        scheduler = prerenderScheduler;
        this.prerenderClientFactory = prerenderClientFactory;
        // This listener stays registered until a TabClosingEvent unregisters it.
        tab.getEventManager().register(new PrerenderTabEventListener());
    }

    /**
     * Registers a listener on the application bus that keeps the static threshold in step with
     * client configuration.
     */
    public static void initialize(EventBus events, Context context) {
        events.register(new ApplicationInitializationListener());
    }

    private void processPageProfile(@Nonnull PageProfile profile) {
        LOG.debug("processing page profile");
        @CheckForNull
        AcceleratedLinksAttribute links = profile.getAttribute(PageProfileTypedAttributeName.acceleratedLinks);

        // A profile without accelerated-link data leaves any current prediction untouched.
        if (links == null) {
            LOG.debug("Page profile links are null");
            return;
        }
        // Any failure while reading predictions or scheduling is logged and swallowed, so the
        // tab's event handling carries on.
        try {

            // Starts at the threshold and rises with each better prediction, so only a probability
            // strictly above both is taken; with a threshold of 0.4 and predictions 0.3, 0.6 and
            // 0.5, the 0.6 page wins, and on equal probabilities the first one iterated stays.
            double highestProbability = minPrerenderThreshold;
            for (Map.Entry<String, NextPagePrediction> pagePredictionEntry : links
                    .getNextPagePredictions().entrySet()) {
                NextPagePrediction prediction = pagePredictionEntry.getValue();
                if (prediction.getHitProbability() > highestProbability) {
                    predictedNextPage = pagePredictionEntry.getKey();
                    nextPagePrediction = prediction;
                    highestProbability = nextPagePrediction.getHitProbability();
                }
            }
            // The prediction is reset only on a page start, so one set by an earlier run on the
            // same page also passes this check.
            if (hasPredictedNextPage()) {
                onPageLinkUrlsFetched(Collections.singletonList(predictedNextPage));
            }
        } catch (Exception e) {
            LOG.error("Failed to process page profile", e);
        }
    }

    @VisibleForTesting
    public void onPageLinkUrlsFetched(List<String> urls) {
        // Does nothing until a prediction exists; the referer and page load id come from the tab's
        // current page and are shared by every URL in the list.
        if (hasPredictedNextPage()) {
            String referer = tab.getUrl();
            String refererPageLoadId = tab.getPageLoadId();
            final BrowserNavigationData browserNavigationData = new BrowserNavigationData(
                    NavigationRequestType.DEFAULT,
                    tab.getId(),
                    referer,
                    refererPageLoadId);

            for (String url : urls) {
                String normalizedUrl = pageProfileManager.normalize(url);

                // A normalized URL already in the map is neither decoded nor scheduled again, yet
                // its mapping below is overwritten with the raw URL passed in.
                if (!normalizedUrlMap.containsKey(normalizedUrl)) {
                    if (!normalizedUrl.equals(predictedNextPage)) {
                        // Decode every url except the predicted next page.
                        url = pageProfileManager.decode(url);
                    }
                    // A URL already in the available set is not requested again.
                    if (!availablePrerenders.contains(url)) {
                        schedulePrerender(url, referer, browserNavigationData);
                    }
                }
                normalizedUrlMap.put(normalizedUrl, url);
            }
        }
    }

    @VisibleForTesting
    public void schedulePrerender(String url, String referer, final BrowserNavigationData navigationData) {
        // Cancelling first leaves at most one request outstanding per manager, so each new
        // schedule replaces the last.
        cancelAnyExistingPrerenderRequest();
        AmazonPrerenderClient client = prerenderClientFactory
                .createAcceleratedLinkClient(tab.getEventManager(),
                                             this,
                                             nextPagePrediction,
                                             availablePrerenders,
                                             referer,
                                             navigationData);
        // If scheduling throws, prerenderRequest stays null because the cancel above already
        // cleared it.
        try {
            prerenderRequest =
                    scheduler.schedule(tab.getWebView(), client, PrerenderOrigin.ACCELERATED_LINK,
                                       url, prerenderAttributes(referer));
        } catch (Exception e) {
            // If prerender scheduling throws, just log and drop the request
            LOG.error("Failed to schedule accelerated link prerender", e);
        }
    }

    @VisibleForTesting
    public AmazonPrerenderAttributes prerenderAttributes(String referer) {
        return new AmazonPrerenderAttributes.Builder()
                .referer(referer)
                .prerenderOrigin(PrerenderOrigin.ACCELERATED_LINK.name())
                .build();
    }

    @VisibleForTesting
    public boolean hasPredictedNextPage() {
        return predictedNextPage != null;
    }

    /**
     * Returns a copy, so later changes to the shared set are not seen by the caller.
     */
    public ImmutableSet<String> getPrerenderSet() {
        return ImmutableSet.copyOf(availablePrerenders);
    }

    /**
     * Returns the URL recorded under the predicted page's key, or null when there is no prediction
     * or nothing was recorded under it.
     */
    public String getPredictedNextPage() {
        return normalizedUrlMap.get(predictedNextPage);
    }

    private void cancelAnyExistingPrerenderRequest() {
        if (prerenderRequest != null) {
            try {
                LOG.debug("Cancelling prerender request: {}", prerenderRequest);
                prerenderRequest.cancel();
            } catch (IllegalStateException e) {
                // Request was already canceled, suppress IllegalStateException
            } finally {
                // The reference is cleared even when cancel throws, so a later call never tries
                // the same request again.
                prerenderRequest = null;
            }
        }
    }

    class PrerenderTabEventListener implements
            PageFinishedEvent.Listener,
            PageProfileFetchedEvent.Listener,
            PageStartedEvent.Listener,
            TabClosingEvent.Listener {

        // Store the page profile; while the tab is still loading it is processed on page finish instead
        @Override
        public void handle(PageProfileFetchedEvent event) {
            profile = event.getPageProfile();
            LOG.debug("Accelerated Link recieved pageProfile for {}", profile.getLookupUrl());
            if (tab.isLoading()) {
                LOG.debug("PageProfile not processed as the tab is still loading", profile.getLookupUrl());
                return;
            }
            // When accelerated links are disabled the profile is only stored, and the finish
            // handler processes it later only if they are enabled by then.
            if (webViewSettings.isAcceleratedLinksEnabled()) {
                processPageProfile(profile);
            }
        }

        @Override
        public void handle(PageStartedEvent event) {
            // Clears the prediction, the seen URLs and the profile for the new page; the pending
            // request and the available set are kept.
            predictedNextPage = null;
            normalizedUrlMap.clear();
            profile = null;
        }

        @Override
        public void handle(PageFinishedEvent event) {
            LOG.debug(("Accelerated Link: PageFinishedEvent triggered"));
            if (!webViewSettings.isAcceleratedLinksEnabled()) {
                LOG.debug("Accelerated Link: disabled");
            } else if (profile != null) {
                LOG.debug("Accelerated Link: Processing page profile");
                // The profile is not cleared after processing, so each finish event on the same
                // page processes it again.
                processPageProfile(profile);
            } else {
                LOG.debug("Accelerated Link: Page profile is null");
            }
        }

        @Override
        public void handle(TabClosingEvent event) {
            LOG.debug("Tab closing");
            // Cancels any outstanding prerender request, then unregisters so no further tab events
            // reach this manager.
            cancelAnyExistingPrerenderRequest();
            tab.getEventManager().unregister(this);
        }
    }

    private static class ApplicationInitializationListener implements
            ClientConfigPublisher.Listener {
        @Override
        public void onUpdate(ClientConfig config) {
            AcceleratedLinksConfig linksConfig = config.getAcceleratedLinksConfig();
            // A config without accelerated-link settings keeps the previous threshold; otherwise
            // the value is divided by 100.0, so 40 becomes 0.4 to compare with hit probabilities.
            if (linksConfig != null) {
                minPrerenderThreshold = linksConfig.getMinPrerenderThreshold() / 100.0;
            }
        }
    }
}
