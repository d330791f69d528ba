package com.amazon.cloud9.proxy;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.OnOffDecisionThresholdsConfig;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.eventbus.EventListenerRegistration;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decides whether a page should be loaded over the cloud or directly, based on collected on/off cloud
 * performance statistics and, as a fallback, on the list of on-cloud domains.
 *
 * <p>Thresholds are refreshed whenever the client config is updated.
 */
public class OnOffCloudDecider {
    private static final Logger LOG = LoggerFactory.getLogger(OnOffCloudDecider.class);
    /**
     * Default thresholds until a client config supplies its own. 0.8 is 1/1.25, so ratios strictly
     * between the two make no decision and fall through to the next level.
     */
    private static final double DEFAULT_URL_STATS_OFF_CLOUD_RATIO = 1.25;
    private static final double DEFAULT_URL_STATS_ON_CLOUD_RATIO = 0.8;
    private static final double DEFAULT_DOMAIN_STATS_OFF_CLOUD_RATIO = 1.25;
    private static final double DEFAULT_DOMAIN_STATS_ON_CLOUD_RATIO = 0.8;
    private static final int DEFAULT_URL_MIN_LOAD_COUNT = 7;
    private static final int DEFAULT_DOMAIN_MIN_LOAD_COUNT = 20;

    private final OnOffCloudStatistics urlStats;
    private final OnOffCloudStatistics domainStats;
    private final MetricsFactory metricsFactory;
    private final OnCloudDomainsManager onCloudDomainsManager;
    private final EventListenerRegistration configUpdateRegistration;

    /**
     * Volatile because config updates arrive through the event listener while isPageOnCloud reads.
     * Each field is set on its own, so a decision made during an update may mix old and new
     * thresholds.
     */
    private volatile double urlStatsOffCloudRatio = DEFAULT_URL_STATS_OFF_CLOUD_RATIO;
    private volatile double urlStatsOnCloudRatio = DEFAULT_URL_STATS_ON_CLOUD_RATIO;
    private volatile int urlMinLoadCount = DEFAULT_URL_MIN_LOAD_COUNT;

    private volatile double domainStatsOffCloudRatio = DEFAULT_DOMAIN_STATS_OFF_CLOUD_RATIO;
    private volatile double domainStatsOnCloudRatio = DEFAULT_DOMAIN_STATS_ON_CLOUD_RATIO;
    private volatile int domainMinLoadCount = DEFAULT_DOMAIN_MIN_LOAD_COUNT;

    public OnOffCloudDecider(
            OnOffCloudStatistics urlStatsData,
            OnOffCloudStatistics domainStatsData,
            MetricsFactory metricsFactory,
            EventManager eventManager,
            OnCloudDomainsManager onCloudDomainsManager) {
        this.urlStats = urlStatsData;
        this.domainStats = domainStatsData;
        this.metricsFactory = metricsFactory;
        this.onCloudDomainsManager = onCloudDomainsManager;

        // The registration is kept so onDestroy can close it. Until then the listener keeps a
        // reference to this decider.
        configUpdateRegistration =
                EventListenerRegistration.register(eventManager, ClientConfigPublisher.Listener.class, new ClientConfigPublisher.Listener() {
            @Override
            public void onUpdate(ClientConfig config) {
                OnOffCloudDecider.this.onConfigUpdate(config);
            }
        });
    }

    private void onConfigUpdate(ClientConfig config) {
        OnOffDecisionThresholdsConfig thresholds = config.getOnOffDecisionThresholdsConfig();
        // With no thresholds block, the previous values stay. The on-cloud domains manager is
        // given the config either way.
        if (thresholds != null) {
            LOG.debug("Updating on-off-decision-tree thresholds from refreshed client config.");
            urlStatsOffCloudRatio = thresholds.getUrlStatsOffCloudRatio();
            urlStatsOnCloudRatio = thresholds.getUrlStatsOnCloudRatio();
            urlMinLoadCount = thresholds.getUrlMinLoadCount();
            domainStatsOffCloudRatio = thresholds.getDomainStatsOffCloudRatio();
            domainStatsOnCloudRatio = thresholds.getDomainStatsOnCloudRatio();
            domainMinLoadCount = thresholds.getDomainMinLoadCount();
        }
        onCloudDomainsManager.onConfigUpdate(config);
    }

    /**
     * Determines whether a URL should be sent to the cloud or not. Uses the following tree of decisions:
     * <ol>
     *     <li>If the URL has enough on and off cloud loads, use the ratio of its on-cloud stat to its off-cloud stat:
     *     at or below the on-cloud threshold the page goes on cloud, at or above the off-cloud threshold it goes
     *     off cloud.</li>
     *     <li>Otherwise do the same with the statistics of the URL's domain.</li>
     *     <li>Otherwise ask the {@link OnCloudDomainsManager} whether the domain is on the list of on-cloud domains.</li>
     * </ol>
     *
     * @param url The URL to check
     * @param pageId The page ID of the tab that this is for.
     * @return {@code true} if the given {@code url} should be routed over the cloud.
     */
    public boolean isPageOnCloud(String url, final String pageId) {
        final long startTimeNanos = System.nanoTime();
        final Metrics metrics = metricsFactory.newMetrics();
        try {
            metrics.addProperty("Operation", MetricsConstants.Operation.OnOffDecision.name());
            metrics.addProperty(MetricsConstants.PropertyKey.PageId.name(), pageId);
            metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), url);

            PerfStatsItem urlStatsItem = urlStats.getStats(url, metrics);
            if (urlStatsItem != null) {
                LOG.debug("Attempting to decide based on url statistics for url : {}", url);
                // Both sides need at least urlMinLoadCount loads. Non-zero stats keep the division
                // below from dividing by zero and keep a zero on-cloud stat from forcing a ratio
                // of 0.
                if (urlStatsItem.getOffCloudCount() >= urlMinLoadCount && urlStatsItem.getOnCloudCount() >= urlMinLoadCount &&
                    urlStatsItem.getOffCloudStat() != 0 && urlStatsItem.getOnCloudStat() != 0) {
                    metrics.addCount(MetricsConstants.CountKey.SufficientDataUrlOnOffV3.name(), 1.0, Unit.ONE);

                    // A ratio below 1 means the on-cloud stat is the smaller one. With the
                    // defaults, on 400 and off 500 give 0.8, which sends the page on cloud; on 450
                    // and off 500 give 0.9, which decides nothing.
                    final double ratioOfStats = urlStatsItem.getOnCloudStat() / urlStatsItem.getOffCloudStat();

                    if (ratioOfStats <= urlStatsOnCloudRatio) {
                        metrics.addCount(MetricsConstants.CountKey.OnCloudBasedOnUrlStats.name(), 1.0, Unit.ONE);
                        LOG.debug("Sending page on cloud for url : {} based on it's url's means ratio : {}", url, ratioOfStats);
                        return true;
                    }

                    // Reached when the ratio is above the on-cloud threshold. Ratios below this
                    // threshold fall through to the domain statistics.
                    if (ratioOfStats >= urlStatsOffCloudRatio) {
                        metrics.addCount(MetricsConstants.CountKey.OffCloudBasedOnUrlStats.name(), 1.0, Unit.ONE);
                        LOG.debug("Sending page off cloud for url : {} based on it's url's means ratio : {}", url, ratioOfStats);
                        return false;
                    }
                }
            }

            // A null host skips the domain statistics and goes straight to the domains list.
            String domain = Urls.extractHost(url);
            if (domain != null) {
                metrics.addProperty(MetricsConstants.PropertyKey.Domain.name(), domain);
                final PerfStatsItem domainStatsItem = domainStats.getStats(domain, metrics);
                if (domainStatsItem != null) {
                    LOG.debug("Attempting to decide based on domain statistics for url : {}", url);

                    // Same checks as for the URL, but with the domain's minimum load count.
                    if (domainStatsItem.getOffCloudCount() >= domainMinLoadCount && domainStatsItem.getOnCloudCount() >= domainMinLoadCount &&
                        domainStatsItem.getOffCloudStat() != 0 && domainStatsItem.getOnCloudStat() != 0) {
                        metrics.addCount(MetricsConstants.CountKey.SufficientDataDomainOnOffV3.name(), 1.0, Unit.ONE);

                        final double ratioOfStats = domainStatsItem.getOnCloudStat() / domainStatsItem.getOffCloudStat();

                        if (ratioOfStats <= domainStatsOnCloudRatio) {
                            metrics.addCount(MetricsConstants.CountKey.OnCloudBasedOnDomainStats.name(), 1.0, Unit.ONE);
                            LOG.debug("Sending page on cloud for url : {} based on it's domain's means ratio : {}", url, ratioOfStats);
                            return true;
                        }

                        if (ratioOfStats >= domainStatsOffCloudRatio) {
                            metrics.addCount(MetricsConstants.CountKey.OffCloudBasedOnDomainStats.name(), 1.0, Unit.ONE);
                            LOG.debug("Sending page off cloud for url : {} based on it's domain's means ratio : {}", url, ratioOfStats);
                            return false;
                        }
                    }
                }
            }

            LOG.debug("Not enough stats with confidence, punting to OnCloudDomainsManager for decision for url : {}", url);

            // Last resort. It always yields a decision and receives the full URL, not the
            // extracted host.
            final boolean onCloud = onCloudDomainsManager.isDomainOnCloud(url);
            if (onCloud) {
                metrics.addCount(MetricsConstants.CountKey.OnCloudBasedOnOnCloudDomainsList.name(), 1.0, Unit.ONE);
            } else {
                metrics.addCount(MetricsConstants.CountKey.OffCloudBasedOnOnCloudDomainsList.name(), 1.0, Unit.ONE);
            }
            return onCloud;
        }
        finally {
            // Runs on every return and on exceptions, so each call ends and closes its own
            // Metrics. The time includes the creation of the Metrics object.
            MetricsUtil.endUnitOfWork(metrics, System.nanoTime() - startTimeNanos);
            metrics.close();
        }
    }

    /**
     * After this, config updates no longer change the thresholds.
     */
    public void onDestroy() {
        configUpdateRegistration.close();
    }
}
