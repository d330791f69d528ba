/*
 * Builds the prerender object graph once, in the constructor. One system clock feeds a timer
 * factory and a metrics-builder factory, and both go into a client decorator factory. The request
 * factory and the client factory share that decorator factory. The scheduler gets the request
 * factory plus two bounded priority sets, one for active requests and one for waiting ones. Both
 * sets use the same comparator, so they order requests the same way. Callers read the finished
 * pieces through the getters; nothing is built lazily.
 */
package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderManager;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.concurrency.SystemClock;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.TreeSet;

public class PrerenderConfig {

    //This limit determines how many simultaneous prerender actions are being tracked
    //by the prerender scheduler. It is the bound of the active PrerenderBoundedPrioritySet.
    private static final int MAX_ACTIVE_PRERENDERS = 1;
    /**
     * With both bounds at one, at most two requests are held at once: one running and one queued
     * behind it.
     */
    private static final int MAX_WAITING_PRERENDERS = 1; //Only one url can be waiting behind another

    private PrerenderMetricsBuilderFactory prerenderMetricsBuilderFactory;
    private Scheduler prerenderScheduler;
    private PrerenderClientFactory prerenderClientFactory;

    /**
     * Configures all application-required classes.
     * @param metricsFactory For constructing the metrics set for each prerender action it accepts
     */
    public PrerenderConfig(MetricsFactory metricsFactory) {
        // Every timing component shares SystemClock.INSTANCE, so timestamps and durations taken by
        // different objects are on the same time base.
        TimerFactory timerFactory = new TimerFactory(SystemClock.INSTANCE);
        prerenderMetricsBuilderFactory = new PrerenderMetricsBuilderFactory(metricsFactory, SystemClock.INSTANCE);
        PrerenderClientDecoratorFactory clientDecoratorFactory = new PrerenderClientDecoratorFactory(timerFactory, prerenderMetricsBuilderFactory);
        PrerenderRequestFactory prerenderRequestFactory = new PrerenderRequestFactory(clientDecoratorFactory, SystemClock.INSTANCE);

        PrerenderPriorityComparator priorityComparator = new PrerenderPriorityComparator();
        // A TreeSet treats elements that its comparator ranks as 0 as duplicates, so the
        // comparator decides both order and sameness inside these sets.
        PrerenderBoundedPrioritySet activeRequests = new PrerenderBoundedPrioritySet(MAX_ACTIVE_PRERENDERS, new TreeSet<PrerenderRequest>(priorityComparator));
        PrerenderBoundedPrioritySet waitingRequests = new PrerenderBoundedPrioritySet(MAX_WAITING_PRERENDERS, new TreeSet<PrerenderRequest>(priorityComparator));
        prerenderScheduler = new PrerenderScheduler(amazonPrerenderManager(), prerenderRequestFactory, activeRequests, waitingRequests);

        prerenderClientFactory = new PrerenderClientFactory(clientDecoratorFactory, prerenderMetricsBuilderFactory,
                amazonPrerenderManager(), WebViewSettings.getInstance(), timerFactory);
    }


    public PrerenderMetricsBuilderFactory getPrerenderMetricsBuilderFactory() {
        return prerenderMetricsBuilderFactory;
    }

    public Scheduler getPrerenderScheduler() {
        return prerenderScheduler;
    }

    public PrerenderClientFactory getPrerenderClientFactory() {
        return prerenderClientFactory;
    }

    /**
     * Asks the default webkit factory for its prerender manager on every call; the constructor
     * calls it twice.
     */
    private AmazonPrerenderManager amazonPrerenderManager() {
        return AmazonWebKitFactories.getDefaultFactory().getPrerenderManager();
    }
}
