/*
 * Builds the client for each prerender origin from shared dependencies. It wraps each one in a
 * single progress-event-posting layer through the decorator factory. Other layers the decorator
 * offers, such as profiling, exception handling, logging and scheduler cleanup, are not added
 * here. Each create call builds a new delegate and a new decorator, and nothing is cached between
 * calls. The event bus comes in with each call rather than being stored.
 */
package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonPrerenderManager;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.BrowserNavigationData;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.pageprofile.NextPagePrediction;
import com.amazon.cloud9.prerender.acceleratedlink.AcceleratedLinkManager;
import com.amazon.cloud9.prerender.acceleratedlink.AcceleratedLinkPrerenderClient;
import com.amazon.cloud9.prerender.slipstream.SlipstreamPrerenderClient;
import com.amazon.cloud9.prerender.titlebarsuggestion.TitleBarSuggestionManager;
import com.amazon.cloud9.prerender.titlebarsuggestion.TitleBarSuggestionPrerenderClient;

import java.util.Set;

/**
 * Creates AmazonPrerenderClients for each prerender origin, decorated to post progress events.
 */
public class PrerenderClientFactory {

    private final PrerenderClientDecoratorFactory clientDecoratorFactory;
    /**
     * Passed to all three origin clients.
     */
    private final PrerenderMetricsBuilderFactory metricsBuilderFactory;
    /**
     * Used only by the slipstream client.
     */
    private final AmazonPrerenderManager prerenderManager;
    /**
     * Used only by the accelerated link client.
     */
    private final WebViewSettings webViewSettings;
    /**
     * Passed directly only to the accelerated link client. The decorator factory keeps its own
     * timer factory for profiling.
     */
    private final TimerFactory stopWatchFactory;

    public PrerenderClientFactory(PrerenderClientDecoratorFactory clientDecoratorFactory,
                                  PrerenderMetricsBuilderFactory metricsBuilderFactory,
                                  AmazonPrerenderManager prerenderManager,
                                  WebViewSettings webViewSettings,
                                  TimerFactory stopWatchFactory) {

        this.clientDecoratorFactory = clientDecoratorFactory;
        this.metricsBuilderFactory = metricsBuilderFactory;
        this.prerenderManager = prerenderManager;
        this.webViewSettings = webViewSettings;
        this.stopWatchFactory = stopWatchFactory;
    }

    /**
     * Create a SlipstreamPrerenderClient that posts progress events with the SLIPSTREAM origin.
     */
    public AmazonPrerenderClient createSlipstreamClient(AmazonWebView webView,
                                                        Tab tab,
                                                        String pageId,
                                                        EventBus eventBus)  {

        // Beyond the metrics factory, only the slipstream client gets the web view, tab, prerender
        // manager and page id.
        final SlipstreamPrerenderClient delegateClient = new SlipstreamPrerenderClient(metricsBuilderFactory,
                webView,
                tab,
                prerenderManager,
                pageId);

        // The returned object is the progress-posting wrapper, not the SlipstreamPrerenderClient,
        // so callers see progress events tagged SLIPSTREAM.
        return clientDecoratorFactory.decorate(delegateClient)
                .withProgressEventPostingPrerenderClient(eventBus, PrerenderOrigin.SLIPSTREAM)
                .build();
    }

    /**
     * Create an AcceleratedLinkPrerenderClient for the given next page prediction that posts progress events
     * with the ACCELERATED_LINK origin.
     */
    public AmazonPrerenderClient createAcceleratedLinkClient(EventBus eventBus,
                                                             AcceleratedLinkManager acceleratedLinkManager,
                                                             NextPagePrediction nextPagePrediction,
                                                             Set<String> availablePrerenders,
                                                             String referer,
                                                             BrowserNavigationData browserNavigationData) {

        // This client gets a timer factory, web view settings, the prediction, the set of
        // available prerenders and the referer. The set object is handed over as given.
        AcceleratedLinkPrerenderClient delegateClient = new AcceleratedLinkPrerenderClient(metricsBuilderFactory,
                stopWatchFactory,
                webViewSettings,
                nextPagePrediction,
                availablePrerenders,
                referer);

        // As for the other origins, only the progress-posting layer wraps the delegate before
        // build().
        return clientDecoratorFactory.decorate(delegateClient)
                .withProgressEventPostingPrerenderClient(eventBus, PrerenderOrigin.ACCELERATED_LINK)
                .build();
    }


    /**
     * Create a TitleBarSuggestionPrerenderClient that posts progress events with the C9_URL_BAR origin.
     */
    public AmazonPrerenderClient createTitleBarSuggestionClient(EventBus eventBus,
                                                                TitleBarSuggestionManager titlebarSuggestionManager) {

        // The title bar client needs only the metrics factory and its suggestion manager.
        TitleBarSuggestionPrerenderClient delegateClient = new TitleBarSuggestionPrerenderClient(metricsBuilderFactory,
                titlebarSuggestionManager);

        // Progress events from this client carry the C9_URL_BAR origin, which lets listeners tell
        // them apart from the other two origins.
        return clientDecoratorFactory.decorate(delegateClient)
                .withProgressEventPostingPrerenderClient(eventBus, PrerenderOrigin.C9_URL_BAR)
                .build();
    }

}
