/*
 * Wraps one Metrics record for a single prerender action. The constructor creates the record and
 * reads the start time from the clock. Each add method appends a property, count or time and
 * returns this, so calls can be chained. stop() captures the end time, and the timing methods turn
 * the start and end fields into dates and durations. Call stop() before addFinalTimingMetrics or
 * addPrerenderTiming; otherwise endTimeNanos is still 0 and the recorded elapsed time is the
 * negative of the start time. close() comes last.
 */
package com.amazon.cloud9.prerender;

import com.amazon.cloud9.concurrency.Clock;
import com.amazon.cloud9.experiments.ExperimentManager;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.concurrent.TimeUnit;

import javax.measure.unit.NonSI;
import javax.measure.unit.Unit;

/**
 * Creates and manages a Metrics object for a prerender action.
 */
public class PrerenderMetricsBuilder {
    private final Clock clock;
    private final Metrics metrics;
    private long startTimeNanos;
    /**
     * Stays 0 until stop() is called.
     */
    private long endTimeNanos;

    public PrerenderMetricsBuilder(MetricsFactory metricsFactory, Clock clock) {
        metrics = metricsFactory.newMetrics();
        this.clock = clock;
        // Timing starts at construction, so measured durations begin when the factory's
        // createAndStart runs.
        startTimeNanos = clock.getCurrentTimeNanos();
    }

    public PrerenderMetricsBuilder addPrerenderOperation(String operationName) {
        metrics.addProperty("Operation", operationName);
        return this;
    }

    public PrerenderMetricsBuilder addPageId(String pageId) {
        metrics.addProperty(MetricsConstants.PropertyKey.PageId.name(), pageId);
        return this;
    }

    public PrerenderMetricsBuilder addUrl(String url) {
        metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), url);
        return this;
    }

    public PrerenderMetricsBuilder addSource(String source) {
        metrics.addProperty("Source", source);
        return this;
    }

    public PrerenderMetricsBuilder addPrerenderUsed() {
        metrics.addCount(PrerenderMetricsConstants.PRERENDER_USED_METRIC, 1, Unit.ONE);
        return this;
    }

    public PrerenderMetricsBuilder addPrerenderStarted() {
        metrics.addCount(PrerenderMetricsConstants.PRERENDER_STARTED_METRIC, 1, Unit.ONE);
        return this;
    }

    public PrerenderMetricsBuilder addPrerenderFinished() {
        metrics.addCount(PrerenderMetricsConstants.PRERENDER_FINISHED_METRIC, 1, Unit.ONE);
        return this;
    }
    
    public PrerenderMetricsBuilder addPrerenderPredictionAccurate() {
        metrics.addCount(PrerenderMetricsConstants.PRERENDER_PREDICTION_ACCURATE, 1, Unit.ONE);
        return this;
    }

    public PrerenderMetricsBuilder addReferer(String referer) {
        metrics.addProperty(MetricsConstants.PropertyKey.Referer.name(), referer);
        return this;
    }

    public PrerenderMetricsBuilder addPrerenderDisplayed() {
        metrics.addCount(PrerenderMetricsConstants.PRERENDER_DISPLAYED_METRIC, 1, Unit.ONE);
        return this;
    }

    /**
     * The age is passed in nanoseconds and recorded as a time in nanoseconds; it is not converted.
     */
    public PrerenderMetricsBuilder addLinkAge(long linkAgeInNanoseconds) {
        metrics.addTime(PrerenderMetricsConstants.PRERENDERED_LINK_AGE, linkAgeInNanoseconds, MetricsConstants.NANOSECONDS);
        return this;
    }

    public PrerenderMetricsBuilder addNextPageHitProbability(double probability) {
        // Expects a fraction and stores it as a percent; for example, 0.25 is recorded as 25
        // percent.
        metrics.addCount(PrerenderMetricsConstants.PRERENDERED_LINK_PROBABILITY, 100 * probability, NonSI.PERCENT);
        return this;
    }

    public PrerenderMetricsBuilder addNavigatedAway() {
        metrics.addCount("NavigatedAway", 1, Unit.ONE);
        return this;
    }

    public PrerenderMetricsBuilder addSuccess() {
        metrics.addCount("Success", 1, Unit.ONE);
        return this;
    }

    public PrerenderMetricsBuilder addSwapFailure() {
        metrics.addCount("SwapFailure", 1, Unit.ONE);
        return this;
    }

    public PrerenderMetricsBuilder addFailure() {
        metrics.addCount("Failure", 1, Unit.ONE);
        return this;
    }
    
    public PrerenderMetricsBuilder addUnused() {
        metrics.addCount("Unused", 1, Unit.ONE);
        return this;
    }
    
    public PrerenderMetricsBuilder addUrlListStale() {
        metrics.addCount("UrlListStale", 1, Unit.ONE);
        return this;
    }
    
    /**
     * Records 0 when isMiss is true and 1 otherwise.
     */
    public PrerenderMetricsBuilder addPredictionHit(boolean isMiss) {
        metrics.addCount(PrerenderMetricsConstants.PRERENDER_PREDICTION_HIT, isMiss ? 0 : 1, Unit.ONE);
        return this;
    }
    
    /**
     * Records 1 when isHit is true and 0 otherwise.
     */
    public PrerenderMetricsBuilder addPredictionMiss(boolean isHit) {
        metrics.addCount(PrerenderMetricsConstants.PRERENDER_PREDICTION_MISS, isHit ? 1 : 0, Unit.ONE);
        return this;
    }
    
    public PrerenderMetricsBuilder addReloadTriggered() {
        metrics.addCount("ReloadTriggered", 1, Unit.ONE);
        return this;
    }
    
    public PrerenderMetricsBuilder addTotalTime(String metricName, long totalTime) {
        metrics.addTime(metricName, totalTime, MetricsConstants.NANOSECONDS);
        return this;
    }
    
    /**
     * Attaches the current experiment properties to the record first, then counts 1 for SSL and 0
     * otherwise.
     */
    public PrerenderMetricsBuilder addSecureSpdyMetrics(boolean isSSL) {
        ExperimentManager.addExperimentPropertyToMetrics(metrics);
        metrics.addCount("SecureSpdy", isSSL ? 1 : 0, Unit.ONE);
        return this;
    }

    public PrerenderMetricsBuilder stop() {
        endTimeNanos = clock.getCurrentTimeNanos();
        return this;
    }

    /**
     * Uses the start time from the constructor and the end time from stop(), so stop() must run
     * first.
     */
    public PrerenderMetricsBuilder addFinalTimingMetrics() {
        setStopMetrics(startTimeNanos, endTimeNanos);
        return this;
    }

    /**
     * Records the duration twice: once as PrerenderTime and once as Time through setStopMetrics.
     * For example, start 1,000,000,000 ns and end 1,500,000,000 ns give 500,000,000 ns under both
     * names.
     */
    public PrerenderMetricsBuilder addPrerenderTiming() {
        metrics.addTime(PrerenderMetricsConstants.PRERENDER_TIME_METRIC, endTimeNanos - startTimeNanos, MetricsConstants.NANOSECONDS);
        setStopMetrics(startTimeNanos, endTimeNanos);
        return this;
    }

    /**
     * Ignores the stored start and end times and reads the clock once, so StartTime equals EndTime
     * and Time is 0.
     */
    public PrerenderMetricsBuilder addFinalTimingWithZeroDuration() {
        long nowInNanos = clock.getCurrentTimeNanos();
        setStopMetrics(nowInNanos, nowInNanos);
        return this;
    }

    public void close() {
        metrics.close();
    }

    /**
     * Dates are converted from nanoseconds to milliseconds, and the conversion truncates; for
     * example, 1,500,999,999 ns becomes 1500 ms. The elapsed time is kept in nanoseconds.
     */
    private void setStopMetrics(long startTimeNanos, long endTimeNanos) {
        long elapsedTimeNanos = endTimeNanos - startTimeNanos;
        metrics.addDate(MetricsConstants.PropertyKey.StartTime.name(), TimeUnit.NANOSECONDS.toMillis(startTimeNanos));
        metrics.addDate(MetricsConstants.PropertyKey.EndTime.name(), TimeUnit.NANOSECONDS.toMillis(endTimeNanos));
        metrics.addTime(MetricsConstants.PropertyKey.Time.name(), elapsedTimeNanos, MetricsConstants.NANOSECONDS);
    }
    
    public PrerenderMetricsBuilder addAccessibility() {
    	metrics.addCount("AccessibilityEnabled", 1, Unit.ONE);
    	return this;
    }
    
    public PrerenderMetricsBuilder addNoCacheHeaders() {
    	metrics.addCount("NoCacheHeaders", 1, Unit.ONE);
    	return this;
    }
    
    public PrerenderMetricsBuilder addBypassHeaders() {
    	metrics.addCount("SlipstreamBypassHeaders", 1, Unit.ONE);
    	return this;
    }

    public PrerenderMetricsBuilder addNotOnWifi() {
        metrics.addCount("NotOnWifi", 1, Unit.ONE);
        return this;
    }
}
