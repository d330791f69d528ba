/*
 * Tracks how each tab's page loads were started and emits user-behavior count metrics for them.
 * The constructor registers the collector with the EventManager. Navigation, reload, selection and
 * prerender-swap handlers then update navigationEvents, a per-tab record of the pending request
 * type and the page it came from. When a page finishes, that record is turned into a metric
 * through onNavigationRequest and then reset to DEFAULT, with the finished page as the source for
 * the next load. New tabs copy their opener's record, and destroyed tabs drop theirs. Slipstream
 * page loads are held in slipstreamRequestsHistory and reported when a later load names them as
 * its source.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.BrowserNavigationData;
import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.event.BrowserNavigationRequestedEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.OnPrerenderSwapEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.TabCreatedEvent;
import com.amazon.cloud9.event.TabDestroyedEvent;
import com.amazon.cloud9.event.TabReloadEvent;
import com.amazon.cloud9.event.TabSelectedEvent;
import com.amazon.cloud9.event.WindowModeChangedEvent;
import com.amazon.cloud9.prerender.PrerenderOrigin;
import com.amazon.cloud9.prerender.slipstream.SlipstreamManager;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.HashMap;
import java.util.Map;

import javax.measure.unit.Unit;

/**
 * Collects and emits data about user behavior as it uses the browser.
 */
@NonnullByDefault
public class UserBehaviorMetricsCollector implements BrowserNavigationRequestedEvent.Listener,
        OnPrerenderSwapEvent.Listener, PageFinishedEvent.Listener,
        TabCreatedEvent.Listener, TabDestroyedEvent.Listener,
        TabReloadEvent.Listener, TabSelectedEvent.Listener,
        WindowModeChangedEvent.Listener {
    /**
     * Every metric sent by this class carries this Operation and the Source below.
     */
    private static final String OPERATION = "UserBehavior";
    private static final String METRIC_SOURCE = "WebView";

    public static final String NAV_SEARCH_METRIC = "NavSearch";
    public static final String NAV_LINK_METRIC = "NavLink";
    public static final String NAV_LINK_IN_NEW_BACKGROUND_TAB_METRIC = "NavLinkInNewBackgroundTab";
    public static final String NAV_LINK_IN_NEW_TAB_METRIC = "NavLinkInNewTab";
    public static final String NAV_LINK_LONG_CLICK_METRIC = "NavLinkLongClick";
    public static final String NAV_TYPED_URL_METRIC = "NavTypedUrl";
    public static final String NAV_BOOKMARK_METRIC = "NavBookmark";
    public static final String NAV_BACK_METRIC = "NavBack";
    public static final String NAV_FORWARD_METRIC = "NavForward";
    public static final String NAV_UNKNOWN_METRIC = "NavUnknown";
    public static final String NAV_SITELINKS_METRIC = "NavSiteLinks";
    public static final String NEW_TAB_COUNT_METRIC = "NewTabCount";
    public static final String NAV_DEFAULT_METRIC = "NavDefault";
    public static final String NAV_HISTORY_METRIC = "NavHistory";
    public static final String NAV_TRENDING_PAGES = "NavTrendingPages";
    public static final String NAV_MOST_VISITED = "NavMostVisited";
    public static final String NAV_MOST_VISITED_ONLY = "NavMostVisitedOnly";
    public static final String TAB_RESTORED_METRIC = "NavTabRestored";
    public static final String TAB_SWITCH_RELOAD_METRIC = "NavTabSwitchReload";
    public static final String OPEN_FULL_SCREEN_METRIC = "OpenFullScreen";
    public static final String NAV_URL_BAR_SUGGESTION = "NavUrlBarSuggestion";
    public static final String NAV_RELOAD = "NavReload";

    public static final String SOURCE_URL = "SourceUrl";
    public static final String REQUESTED_URL = "RequestedUrl";
    public static final String SOURCE_PAGE_LOAD_ID = "SourcePageLoadId";
    public static final String REQUESTED_PAGE_LOAD_ID = "RequestedPageLoadId";

    private final MetricsFactory metricsFactory;
    /**
     * Keyed by tab id. Each value holds the request type of the tab's next or last load, plus the
     * URL and page load id of the page that load started from.
     */
    private final Map<Long, BrowserNavigationData> navigationEvents;

    // Map of slipstream requests keyed by page load id
    private HashMap<String, BrowserNavigationData> slipstreamRequestsHistory;
    /**
     * Its slipstream history decides which finished page loads are held back.
     * checkAndLogSlipstream also removes entries from it once they are reported.
     */
    private SlipstreamManager slipstreamManager;

    /**
     * Constructor.
     *
     * @param eventManager EventManager instance that provides data about
     *                     user navigation activity.
     * @param metricsFactory MetricsFactory used to record data as we observe it.
     * @param slipstreamManager SlipstreamManager instance for identify slipstream
     *        and non slipstream request.
     */
    public UserBehaviorMetricsCollector(final EventManager eventManager,
            final MetricsFactory metricsFactory, final SlipstreamManager slipstreamManager) {
        this.metricsFactory = metricsFactory;
        this.navigationEvents = new HashMap<Long, BrowserNavigationData>();
        this.slipstreamManager = slipstreamManager;
        this.slipstreamRequestsHistory = new HashMap<String, BrowserNavigationData>();

        // Registration comes after both maps are assigned, so any handler call finds them created.
        eventManager.register(this);
    }

    @Override
    public void handle(TabCreatedEvent event) {
        BrowserNavigationData newNavigationData;

        // The record of the tab that opened this one. It is null when that tab has no record.
        BrowserNavigationData sourceNavigationData = navigationEvents.get(event.getSourceTabId());
        if (sourceNavigationData != null) {
            // The new tab inherits the opener's request type, source URL and page load id, with
            // the opener as source tab. Its first PageFinishedEvent then reports how it was
            // opened.
            newNavigationData = new BrowserNavigationData(
                    sourceNavigationData.getRequestType(), event.getSourceTabId(),
                    sourceNavigationData.getSourceUrl(),
                    sourceNavigationData.getSourcePageLoadId());
            navigationEvents.put(event.getTabId(), newNavigationData);
        }

        // New tabs opened by LINK_CLICK_IN_NEW_TAB, LINK_CLICK_IN_NEW_BACKGROUND_TAB or BOOKMARK
        // are counted later in onNavigationRequest. Those are all non-DEFAULT, so this check skips
        // them and they are not counted twice.
        if (sourceNavigationData == null
                || sourceNavigationData.getRequestType() == NavigationRequestType.DEFAULT) {
            // emit a NewTabCount for a new tab only if the source NavigationData can't
            // be determined or it was generated simply because a new tab is loaded.
            final Metrics metrics = metricsFactory.newMetrics();

            metrics.addProperty("Operation", OPERATION);
            metrics.addProperty("Source", METRIC_SOURCE);

            metrics.addCount(NEW_TAB_COUNT_METRIC, 1, Unit.ONE);

            MetricsUtil.endUnitOfWork(metrics, 0);
            metrics.close();
        }
    }

    @Override
    public void handle(WindowModeChangedEvent event) {
        // Only a change into full screen is counted. Leaving full screen emits nothing.
        if (event.isFullScreen()) {
            final Metrics metrics = metricsFactory.newMetrics();

            metrics.addProperty("Operation", OPERATION);
            metrics.addProperty("Source", METRIC_SOURCE);

            metrics.addCount(OPEN_FULL_SCREEN_METRIC, 1, Unit.ONE);

            MetricsUtil.endUnitOfWork(metrics, 0);
            metrics.close();
        }
    }

    @Override
    public void handle(BrowserNavigationRequestedEvent event) {
        NavigationRequestType requestType = event.getRequestType();
        long requestedTabId = event.getRequestedTabId();

        BrowserNavigationData requestedNavigationData;
        // An existing record only has its request type replaced. Its source URL and page load id,
        // usually the last finished page, are kept. A tab with no record gets a null source.
        if (navigationEvents.containsKey(requestedTabId)) {
            BrowserNavigationData sourceNavigationData = navigationEvents.get(requestedTabId);
            requestedNavigationData = new BrowserNavigationData(requestType,
                    requestedTabId, sourceNavigationData.getSourceUrl(),
                    sourceNavigationData.getSourcePageLoadId());
        } else {
            requestedNavigationData = new BrowserNavigationData(requestType,
                    requestedTabId, null, null);
        }
        // Overwrites any earlier pending request, so only the last request before the page
        // finishes is reported.
        navigationEvents.put(requestedTabId, requestedNavigationData);

    }

    @Override
    public void handle(PageFinishedEvent event) {
        // Both the tab id and the page load id of the finished page come from the tab that owns
        // the event's WebView.
        long id = Tab.fromWebView(event.getWebView()).getId();
        String requestedPagedId =  Tab.fromWebView(event.getWebView()).getPageLoadId();
        BrowserNavigationData currentNavigationData;

        if (navigationEvents.containsKey(id)) {
            BrowserNavigationData navigationData = navigationEvents.get(id);

            // checkAndLogSlipstream returns true when it has already emitted the metric or has
            // chosen to skip it. Only otherwise is the stored request reported here.
            if (!checkAndLogSlipstream(requestedPagedId, navigationData, event)) {
                onNavigationRequest(navigationData.getRequestType(),
                        navigationData.getSourceUrl(), event.getUrl(),
                        navigationData.getSourcePageLoadId(),
                        requestedPagedId, navigationData.getOrigin());
            }

            // Example: tab 5 holds LINK_CLICK with source a.com. It finishes b.com with page load
            // id P2, so LINK_CLICK is reported from a.com to b.com. The record then becomes
            // DEFAULT, 5, b.com, P2, ready for the next navigation.
            currentNavigationData = new BrowserNavigationData(NavigationRequestType.DEFAULT,
                    navigationData.getSourceTabId(), event.getUrl(), requestedPagedId);
        } else {
            //defaults
            onNavigationRequest(NavigationRequestType.DEFAULT, null, event.getUrl(), null,
                    requestedPagedId, PrerenderOrigin.NONE);
            // A tab with no record is reported as a DEFAULT navigation from an unknown source,
            // with no prerender origin. It is then tracked from this page on.
            currentNavigationData = new BrowserNavigationData(NavigationRequestType.DEFAULT, id,
                    event.getUrl(), requestedPagedId);
        }

        // Happens in both branches, so the next navigation in this tab always starts from the page
        // that just finished.
        navigationEvents.put(id, currentNavigationData);
    }

    @Override
    public void handle(OnPrerenderSwapEvent event) {
        long requestedTabId = event.getRequestedTabId();

        BrowserNavigationData requestedNavigationData;
        // Swaps into tabs with no record are ignored and emit nothing.
        if (navigationEvents.containsKey(requestedTabId)) {
            BrowserNavigationData sourceNavigationData = navigationEvents.get(requestedTabId);

            // Case 1: the prerender has completed, so the prerender origin is kept.
            // An accelerated link swapped into a tab in DEFAULT state is counted as
            // a link click.
            if (event.hasCompletedRendering()) {
                // The two branches below differ only in the stored origin. Example: an
                // ACCELERATED_LINK swap into a DEFAULT tab becomes LINK_CLICK with origin
                // ACCELERATED_LINK if rendering completed, and LINK_CLICK with origin NONE if not.
                // Any other request type is kept as it is.
                if (PrerenderOrigin.ACCELERATED_LINK.equals(
                            event.getPrerenderOrigin())
                        && NavigationRequestType.DEFAULT.equals(
                            sourceNavigationData.getRequestType())) {
                    requestedNavigationData = new BrowserNavigationData(
                            NavigationRequestType.LINK_CLICK, requestedTabId,
                            sourceNavigationData.getSourceUrl(),
                            sourceNavigationData.getSourcePageLoadId(),
                            event.getPrerenderOrigin());
                } else {
                    requestedNavigationData = new BrowserNavigationData(
                            sourceNavigationData.getRequestType(), requestedTabId,
                            sourceNavigationData.getSourceUrl(),
                            sourceNavigationData.getSourcePageLoadId(),
                            event.getPrerenderOrigin());
                }
            // Case 2: the prerender has not completed, so the origin is dropped
            // and PrerenderOrigin.NONE is recorded instead
            } else {
                if (PrerenderOrigin.ACCELERATED_LINK.equals(
                            event.getPrerenderOrigin())
                        && NavigationRequestType.DEFAULT.equals(
                            sourceNavigationData.getRequestType())) {
                    requestedNavigationData = new BrowserNavigationData(
                            NavigationRequestType.LINK_CLICK, requestedTabId,
                            sourceNavigationData.getSourceUrl(),
                            sourceNavigationData.getSourcePageLoadId(),
                            PrerenderOrigin.NONE);
                } else {
                    requestedNavigationData = new BrowserNavigationData(
                            sourceNavigationData.getRequestType(), requestedTabId,
                            sourceNavigationData.getSourceUrl(),
                            sourceNavigationData.getSourcePageLoadId(),
                            PrerenderOrigin.NONE);
                }
            }
            // The origin stored here is what onNavigationRequest later counts as an extra counter
            // when the page finishes.
            navigationEvents.put(requestedTabId, requestedNavigationData);
        }
    }

    @Override
    public void handle(TabReloadEvent event) {
        final long requestedTabId = event.getTabId();
        final Tab tab = event.getTab();
        // Only track reloads of tabs that are still available
        if (tab != null) {
            final BrowserNavigationData requestedNavigationData;
            // A known tab keeps its recorded source. An unknown tab uses its current URL as the
            // source, with no page load id.
            if (navigationEvents.containsKey(requestedTabId)) {
                final BrowserNavigationData sourceNavigationData = navigationEvents.get(requestedTabId);
                requestedNavigationData =
                    new BrowserNavigationData(NavigationRequestType.RELOAD,
                                              requestedTabId,
                                              sourceNavigationData.getSourceUrl(),
                                              sourceNavigationData.getSourcePageLoadId());
            } else {
                requestedNavigationData =
                    new BrowserNavigationData(NavigationRequestType.RELOAD,
                                              requestedTabId, tab.getUrl(), null);
            }
            // The reload replaces whatever request was pending, so the next page finish reports
            // RELOAD.
            navigationEvents.put(requestedTabId, requestedNavigationData);
        }
    }

    @Override
    public void handle(TabDestroyedEvent event) {
        // Only forget navigation data when the destroyed tab is available
        if (event.getTab() != null) {
            // The key is boxed as a Long so it matches the map's Long keys.
            navigationEvents.remove(Long.valueOf(event.getTabId()));
        }
    }

    @Override
    public void handle(TabSelectedEvent event) {
        long requestedTabId = event.getTabId();
        // Null when the tab has never been seen, for example after its record was removed or
        // before any event for it.
        BrowserNavigationData sourceNavigationData = navigationEvents.get(requestedTabId);
        BrowserNavigationData requestedNavigationData;

        if (sourceNavigationData == null) {
            // we couldn't find a NavigationData for this tab, which happens when the
            // tab was restored from a killed session; since we're here, the tab must
            // now be in the foreground, so we can record this event
            requestedNavigationData = new BrowserNavigationData(
                    NavigationRequestType.TAB_RESTORED,
                    requestedTabId, null, null);
            navigationEvents.put(requestedTabId, requestedNavigationData);
        } else if (sourceNavigationData.getRequestType().equals(
                NavigationRequestType.DEFAULT)) {
            // in this case, we're re-selecting a tab that was selected before and
            // it may have been killed while in the background and now reloaded
            // since we don't know when this happens, we simply declare that a reload
            // happened
            requestedNavigationData = new BrowserNavigationData(
                    NavigationRequestType.TAB_SWITCH_RELOAD,
                    requestedTabId, sourceNavigationData.getSourceUrl(),
                    sourceNavigationData.getSourcePageLoadId());
            // Records of any other type are left unchanged, so a request still pending for this
            // tab is reported when its page finishes.
            navigationEvents.put(requestedTabId, requestedNavigationData);
        }
    }

    /**
     * Sends one metrics object per reported navigation. It holds a count for the request type's
     * metric, or NavUnknown when the type is null, plus the optional counts below and four URL and
     * page-load-id properties.
     */
    private void onNavigationRequest(final @CheckForNull NavigationRequestType requestType,
                                     final @CheckForNull String sourceUrl,
                                     final @CheckForNull String requestedUrl,
                                     final @CheckForNull String sourcePageLoadId,
                                     final @CheckForNull String requestedPageLoadId,
                                     final PrerenderOrigin origin) {
        final Metrics metrics = metricsFactory.newMetrics();

        metrics.addProperty("Operation", OPERATION);
        metrics.addProperty("Source", METRIC_SOURCE);

        // Example: a null requestType adds NavUnknown = 1. Otherwise the counter name comes from
        // the type's getMetric().
        metrics.addCount(requestType == null ?
                NAV_UNKNOWN_METRIC : requestType.getMetric(), 1, Unit.ONE);

        // A prerender origin adds a second counter named after the enum constant. For example,
        // ACCELERATED_LINK adds a count called ACCELERATED_LINK.
        if (origin != PrerenderOrigin.NONE) {
            metrics.addCount(origin.name(), 1, Unit.ONE);
        }

        // These three types are excluded from the NewTabCount in handle(TabCreatedEvent) because
        // they are not DEFAULT, so the tab is counted here instead.
        if (requestType == NavigationRequestType.LINK_CLICK_IN_NEW_TAB
                || requestType == NavigationRequestType.LINK_CLICK_IN_NEW_BACKGROUND_TAB
                || requestType == NavigationRequestType.BOOKMARK) {

            // Increment new tab count.
            // These actions open a new tab; other new tabs are counted in
            // handle(TabCreatedEvent)

            metrics.addCount(NEW_TAB_COUNT_METRIC, 1, Unit.ONE);
        }
        // Any of these four values may be null. Handlers pass null when the source page or page
        // load id is unknown.
        metrics.addProperty(SOURCE_URL, sourceUrl);
        metrics.addProperty(REQUESTED_URL, requestedUrl);
        metrics.addProperty(SOURCE_PAGE_LOAD_ID, sourcePageLoadId);
        metrics.addProperty(REQUESTED_PAGE_LOAD_ID, requestedPageLoadId);

        MetricsUtil.endUnitOfWork(metrics, 0);
        metrics.close();
    }

    /**
     * Example: slipstream load S finishes while its tab holds LINK_CLICK from page A, so the
     * record is stored under S and nothing is sent. Later, a load P finishes with S as its source.
     * If that tab is DEFAULT, one LINK_CLICK is sent from A to P's URL. If it holds another type,
     * LINK_CLICK is sent from A to S's URL, then that type from S's URL to P's URL.
     */
    private boolean checkAndLogSlipstream (final String requestedPageLoadId,
            final BrowserNavigationData currentTabData, final PageFinishedEvent event) {
        // Checks three cases:
        // 1. This request is a slipstream request: add its navigation data
        // into slipstream request history.
        // 2. The source page load is in the slipstream request history: fetch the
        // old navigation data from that history and log it into metric.
        // 3. Otherwise the request counts as logged only if it is the same page
        // load as its source in DEFAULT state.
        // Returns true if the request does not need to be logged by the caller.

        assert currentTabData != null;
        if (slipstreamManager.getSlipstreamHistory().contains(
                    requestedPageLoadId)) {
            // The record is kept under the slipstream load's own id, which is the id later loads
            // will carry as their source.
            slipstreamRequestsHistory.put(requestedPageLoadId, currentTabData);
            return true;
        } else if (slipstreamRequestsHistory.containsKey(currentTabData.getSourcePageLoadId())) {
            BrowserNavigationData previousRequestData = slipstreamRequestsHistory
                .get(currentTabData.getSourcePageLoadId());
            if (currentTabData.getRequestType().equals(
                        NavigationRequestType.DEFAULT)) {
                onNavigationRequest(previousRequestData.getRequestType(),
                        previousRequestData.getSourceUrl(), event.getUrl(),
                        previousRequestData.getSourcePageLoadId(),
                        requestedPageLoadId, currentTabData.getOrigin());
            } else {
                // The first metric closes the held-back slipstream navigation at the slipstream
                // page's URL. The second reports the current navigation starting from that page.
                onNavigationRequest(previousRequestData.getRequestType(),
                        previousRequestData.getSourceUrl(), currentTabData.getSourceUrl(),
                        previousRequestData.getSourcePageLoadId(),
                        currentTabData.getSourcePageLoadId(), currentTabData.getOrigin());
                onNavigationRequest(currentTabData.getRequestType(), currentTabData.getSourceUrl(),
                        event.getUrl(), currentTabData.getSourcePageLoadId(),
                        requestedPageLoadId, currentTabData.getOrigin());
            }

            // Both histories drop the source id, so a held-back slipstream navigation is reported
            // at most once.
            slipstreamManager.getSlipstreamHistory().remove(
                    currentTabData.getSourcePageLoadId());
            slipstreamRequestsHistory.remove(currentTabData.getSourcePageLoadId());
            return true;
        }
        // After each finish, handle(PageFinishedEvent) stores the finished page load id as the
        // source with type DEFAULT. A repeated finish event for that same page load therefore
        // matches here and is not reported again.
        return requestedPageLoadId.equals(currentTabData
                .getSourcePageLoadId()) &&
            currentTabData.getRequestType().equals(
                    NavigationRequestType.DEFAULT);
    }
}
