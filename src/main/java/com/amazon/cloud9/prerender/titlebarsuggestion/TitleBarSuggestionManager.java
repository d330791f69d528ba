package com.amazon.cloud9.prerender.titlebarsuggestion;

import com.amazon.android.webkit.AmazonPrerenderAttributes;
import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.TabDestroyedEvent;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.eventbus.EventListenerRegistration;
import com.amazon.cloud9.prerender.PrerenderClientFactory;
import com.amazon.cloud9.prerender.PrerenderMetricsBuilderFactory;
import com.amazon.cloud9.prerender.PrerenderOrigin;
import com.amazon.cloud9.prerender.PrerenderRequest;
import com.amazon.cloud9.prerender.Scheduler;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TitleBarSuggestionManager used for prerendering the top suggestion on the title bar while the user
 * is typing the url. A TitleBarSuggestionEvent carrying the suggestions triggers a prerender of the
 * top suggestion, unless it matches the last title bar suggestion. The stored suggestion is reset
 * when a page starts or the prerender is swapped in.
 */
public class TitleBarSuggestionManager {

    private static final Logger LOG = LoggerFactory.getLogger(TitleBarSuggestionManager.class);
    private static final String PARAM_MIN_QUERY_LENGTH = "minQueryLength";
    private static final String TITLEBAR_PRERENDER_EXPERIMENT = "TitleBarPrerender";
    private static final String TITLEBAR_PRERENDER_ON = "ON";
    private static final String TITLE_BAR_SUGGESTION_OPERATION = "TitleBarSuggestionPrerender";


    /**
     * These statics are shared by every tab and set in initialize. initialize must run before any
     * event arrives: the suggestion handler reads networkInfoCache, and
     * updateTitleBarPrerenderEnabled reads settings.
     */
    private static NetworkInfoCache networkInfoCache;
    private static WebViewSettings settings;
    private static volatile boolean titleBarPrerenderEnabled = false;
    private static volatile int minQueryLength = 0;
    @Nullable
    private static volatile Experiment latestPrerenderExperimentConfig;
    private static final Observer settingsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            updateTitleBarPrerenderEnabled();
        }
    };

    @CheckForNull
    private PrerenderRequest prerenderRequest;

    @CheckForNull
    private String titleBarUrlSuggestion;

    private final PrerenderMetricsBuilderFactory metricsBuilderFactory;
    private final Tab tab;
    private final Scheduler prerenderScheduler;
    private final PrerenderClientFactory prerenderClientFactory;
    private final PrerenderTabEventListener prerenderTabEventListener;

    @CheckForNull
    private final EventListenerRegistration tabSuggestionEventRegistration;

    /**
     * Sets up application-level listeners.
     *
     * @param events EventBus that broadcasts application-level events.
     * @param networkInfoCache used to find out if we are on mobile data
     * @param settings user settings that gate the prerender
     */
    public static void initialize(final EventBus events, final NetworkInfoCache networkInfoCache,
                                  final WebViewSettings settings) {

        TitleBarSuggestionManager.networkInfoCache = networkInfoCache;
        TitleBarSuggestionManager.settings = settings;

        // With the knob set, neither the config listener nor the settings observer is registered.
        // The flag then stays true whatever the settings or experiment say.
        if (Knobs.get("cloud9_force_suggest_prerender", false)) {
            titleBarPrerenderEnabled = true;
            minQueryLength = 4; //default minimum query length to 4
            LOG.info("Forcing prerendering of suggestions due to knob.");
        } else {
            events.register(new ApplicationInitializationListener());

            // Listen to changes in the Cloud9 settings. Necessary because of the dependency between
            // acceleratedLinks experiment and the settings being enabled.
            settings.addObserver(settingsObserver);
        }
    }

    private static class ApplicationInitializationListener implements ClientConfigPublisher.Listener {
        private ApplicationInitializationListener() {}

        @Override
        public void onUpdate(final ClientConfig newConfig) {
            TitleBarSuggestionManager.onClientConfigUpdate(newConfig);
        }
    }

    private class PrerenderApplicationEventListener implements TitleBarSuggestionEvent.Listener  {

        @Override
        public void handle(final TitleBarSuggestionEvent event) {
            LOG.info(MoreObjects.toStringHelper(TitleBarSuggestionEvent.class)
                    .add("Config Enabled", titleBarPrerenderEnabled)
                    .add("Tab Selected", tab.isSelected())
                    .add("On Mobile", networkInfoCache.isOnMobile()).toString());
            // Check if the event occurred on the tab added to this manager and that is
            // just being viewed, and that we're not on mobile networks,
            if (titleBarPrerenderEnabled && tab.isSelected() && !networkInfoCache.isOnMobile()) {
                // Throws if the suggestion list is empty, so senders must supply at least one URL.
                String topSuggestion = event.getUrlSuggestions().get(0);
                // Example: with minQueryLength 4, a 4-character query passes and a 3-character one
                // is skipped. A suggestion equal to the current tab URL is never prerendered.
                if (event.getQueryLength() >= minQueryLength && !topSuggestion.equals(tab.getUrl())) {
                    handleUrlBarSuggestion(topSuggestion);
                }
            }
        }

    }

    private class PrerenderTabEventListener implements PageStartedEvent.Listener, TabDestroyedEvent.Listener {

        @Override
        public void handle(final PageStartedEvent event) {
            // Once page reloads we want to prerender latest typed suggestion
            resetTitleBarUrlSuggestions();
        }

        @Override
        public void handle(final TabDestroyedEvent event) {
            LOG.debug("Tab destroyed");
            onDestroy();
        }

    }

    /**
     * Applies the title bar prerender experiment from an updated client config.
     *
     * @param newConfig updated configuration
     */
    private static void onClientConfigUpdate(final ClientConfig newConfig) {
        Map<String, Experiment> experiments = newConfig.getExperiments();
        // A missing experiment map or entry sets the config to null, and that disables the feature
        // on the next line.
        latestPrerenderExperimentConfig = experiments != null ? experiments.get(TITLEBAR_PRERENDER_EXPERIMENT) : null;

        updateTitleBarPrerenderEnabled();
        // params is known non-null here because the enabled check requires it. A missing or
        // non-numeric minQueryLength makes parseInt throw NumberFormatException. While disabled,
        // the previous minQueryLength is kept.
        if (titleBarPrerenderEnabled) {
            minQueryLength = Integer.parseInt(latestPrerenderExperimentConfig.getParams().get(PARAM_MIN_QUERY_LENGTH));
        }
    }

    /**
     * Updates whether the experiment is enabled both by the experiment (client config)
     * and the user's settings.
     */
    private static void updateTitleBarPrerenderEnabled() {
        // All conditions must hold, and the treatment must equal "ON" exactly. A settings change
        // reruns this check through settingsObserver.
        titleBarPrerenderEnabled = latestPrerenderExperimentConfig != null
                && latestPrerenderExperimentConfig.getTreatment() != null
                && TITLEBAR_PRERENDER_ON.equals(latestPrerenderExperimentConfig.getTreatment())
                && latestPrerenderExperimentConfig.getParams() != null
                && settings.isAcceleratedLinksEnabled();
    }


    public TitleBarSuggestionManager(final Tab tab,
            final PrerenderMetricsBuilderFactory metricsBuilderFactory, final Scheduler prerenderScheduler,
            final PrerenderClientFactory prerenderClientFactory, final EventBus applicationEventBus) {
        this.metricsBuilderFactory = metricsBuilderFactory;
        this.tab = tab;
        this.prerenderScheduler = prerenderScheduler;
        this.prerenderClientFactory = prerenderClientFactory;
        // The flag is read only once, here. A manager built while the feature is off never
        // registers, even if the feature is turned on later. One built while it is on stays
        // registered, and its handler rechecks the flag on each event.
        if (titleBarPrerenderEnabled) {
            this.prerenderTabEventListener = new PrerenderTabEventListener();
            tab.getEventManager().register(prerenderTabEventListener);

            this.tabSuggestionEventRegistration = EventListenerRegistration.register(
                    applicationEventBus, new PrerenderApplicationEventListener());

        } else {
            this.prerenderTabEventListener = null;
            this.tabSuggestionEventRegistration = null;
        }
    }


    @VisibleForTesting
    boolean matchesTitleBarSuggestion(@CheckForNull String url) {
        // A null on either side never counts as a match.
        if (url == null || this.titleBarUrlSuggestion == null) {
            return false;
        } else {
            return (url.equals(this.titleBarUrlSuggestion));
        }
    }

    public void resetTitleBarUrlSuggestions() {
        titleBarUrlSuggestion = null;
    }

    @VisibleForTesting
    void handleUrlBarSuggestion(final String urlSuggestion) {
        // Repeating the last suggestion does not restart the prerender. A page start or swap-in
        // clears the stored suggestion, so the same URL can be prerendered again.
        if (!matchesTitleBarSuggestion(urlSuggestion)) {
            // Stored before scheduling, so a failed schedule still blocks retries of the same URL
            // until the next reset.
            this.titleBarUrlSuggestion = urlSuggestion;
            cancelAnyExistingPrerenderRequest();
            final AmazonPrerenderClient client = prerenderClientFactory.createTitleBarSuggestionClient(tab.getEventManager(), this);
            assert this.titleBarUrlSuggestion != null;
            try {
                prerenderRequest = prerenderScheduler.schedule(tab.getWebView(), client, PrerenderOrigin.C9_URL_BAR,
                        titleBarUrlSuggestion, prerenderAttributes());
            } catch (Exception e) {
                //The title bar prerender request failed, Log the error and continue
                LOG.error("Failed to schedule title bar suggestion prerender", e);
            }
            assert this.titleBarUrlSuggestion != null;
            // Recorded even when scheduling threw, as a zero-duration timing.
            metricsBuilderFactory
                .createAndStart()
                .addPrerenderOperation(TITLE_BAR_SUGGESTION_OPERATION)
                .addSource("WebView") // Source is just a tag, and since prerender is
                                     // started from the WebView we use that to indicate
                .addUrl(this.titleBarUrlSuggestion)
                .stop()
                .addFinalTimingWithZeroDuration()
                .close();
        }
    }

    @VisibleForTesting
    public AmazonPrerenderAttributes prerenderAttributes() {
        return new AmazonPrerenderAttributes.Builder()
            .prerenderOrigin(PrerenderOrigin.C9_URL_BAR.name())
            .build();
    }

    @VisibleForTesting
    void cancelAnyExistingPrerenderRequest() {
        if (prerenderRequest != null) {
            try {
                LOG.debug("Cancelling prerender request: {}", prerenderRequest);
                prerenderRequest.cancel();
            } catch (IllegalStateException e) {
                return;
            } finally {
                prerenderRequest = null;
            }
        }
    }

    private void onDestroy() {
        cancelAnyExistingPrerenderRequest();

        // The registration is non-null only when the feature was on at construction. In that case
        // prerenderTabEventListener is also non-null.
        if (tabSuggestionEventRegistration != null) {
            tab.getEventManager().unregister(prerenderTabEventListener);
            tabSuggestionEventRegistration.close();
        }

    }
}
