/*
 * Routes each new metrics reporter either straight to the delegate factory or, when the network
 * cache reports a mobile connection, through a filtering factory built from per-operation metric
 * whitelists in the client config. The constructor installs an empty whitelist and registers a
 * client-config listener on the event bus. On each update the listener resolves the experiment
 * treatment, then either clears the whitelists or rebuilds them. Each rebuild replaces the
 * volatile filteringDelegate, which newReporter reads on every call. Until a usable config
 * arrives, and whenever the treatment is OFF or the whitelist is missing or holds a null entry,
 * mobile reporters come from a NullReporterFactory.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.coral.metrics.reporter.NullReporterFactory;
import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.ReporterFactory;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A reporter factory which only allows metrics specified in the client config
 * to be published over WAN (mobile) connections.  Metrics published on other
 * connections are passed through to the delegate with no filtering.
 */
public class WanFilteringReporterFactory implements ReporterFactory {
    private static final String EXPERIMENT = "ClientMetricsOverWan";
    private static final Logger log = LoggerFactory.getLogger(WanFilteringReporterFactory.class);
    private final ReporterFactory delegate;
    private final NetworkInfoCache networkInfoCache;    
    /**
     * Written only by the config listener and read only there, for logging and for choosing
     * between clearing and loading.
     */
    private Treatment metricTreatment;
    /**
     * Used whenever the config lacks the experiment or names no valid treatment, so a config
     * without this experiment turns whitelisting on rather than off.
     */
    private static final Treatment DEFAULT_TREATMENT = Treatment.ON;
    /**
     * Volatile so that a factory swapped in on the config-update thread is seen by threads calling
     * newReporter; it is set before the listener is registered, so it is not null once
     * construction ends.
     */
    private volatile ReporterFactory filteringDelegate;
    
    /**
     * Constructs a new factory which initially drops all WAN metrics.
     * 
     * @param delegate The delegate reporter factory to use for LAN metrics.
     * @param networkInfoCache The network type callback.
     * @param events The event bus delivering client config updates.
     */
    public WanFilteringReporterFactory(ReporterFactory delegate, NetworkInfoCache networkInfoCache, EventBus events) {
        this.delegate = delegate;
        this.networkInfoCache = networkInfoCache;
        metricTreatment = Treatment.OFF;
        // Must run before registration so that newReporter has a filtering factory even if it is
        // called before any config update arrives.
        this.clearWhitelists();
        events.register(ClientConfigPublisher.Listener.class, new ClientConfigPublisher.Listener() {
            @Override
            public void onUpdate(ClientConfig config) {
                metricTreatment = loadExperimentTreatment(config);
                if (log.isDebugEnabled()) {
                    log.debug("Treatment for {} set to {}", EXPERIMENT, metricTreatment);
                }            
                
                // ON, including every fallback to the default, rebuilds the whitelist from this
                // same config; OFF empties it, which selects the null factory.
                if (metricTreatment == Treatment.OFF) {
                    clearWhitelists();
                } else {
                    loadWhitelists(config);
                }
            }
        });
    }
    
    @Override
    public Reporter newReporter() {
        // The network is checked once per reporter, so a reporter created on mobile keeps its
        // filtering even if the connection changes later.
        return networkInfoCache.isOnMobile()
                ? filteringDelegate.newReporter()
                : delegate.newReporter();
    }
     
    /**
     * Falls back to ON when there is no experiments map, no entry for the experiment, a null
     * treatment name, or a name that is not exactly "ON" or "OFF"; valueOf is case-sensitive, so
     * "off" also yields ON.
     */
    private Treatment loadExperimentTreatment(ClientConfig config) {
        Treatment treatment;
        Map<String, Experiment> experiments = config.getExperiments();
        if (experiments == null) {
            log.warn("No experiments found");
            treatment = DEFAULT_TREATMENT;
        } else {
            Experiment experiment = experiments.get(EXPERIMENT);
            if (experiment == null) {
                log.warn("Experiment not found: {}", EXPERIMENT);
                treatment = DEFAULT_TREATMENT;
            } else {
                String treatmentName = experiment.getTreatment();
                if (treatmentName == null) {
                    log.error("Null treatment specified for {}", EXPERIMENT);
                    treatment = DEFAULT_TREATMENT;
                } else {
                    try {
                        treatment = Treatment.valueOf(treatmentName);
                    } catch (IllegalArgumentException e) {
                        log.error("Unknown treatment specified for {}", EXPERIMENT);
                        treatment = DEFAULT_TREATMENT;
                    }
                }
            }
        }
        return treatment;
    }
    
    /**
     * Turns operation-to-list into operation-to-set, collapsing duplicate metric names; one null
     * key or list aborts the whole load and clears, so no partial whitelist is ever installed.
     */
    private void loadWhitelists(ClientConfig config) {
        Map<String, List<String>> whitelistLists = config.getMetricWhitelistOnWan();
        if (whitelistLists != null) {
            Map<String, Set<String>> whitelistSets = new HashMap<String, Set<String>>(whitelistLists.size());
            for (Map.Entry<String, List<String>> entry : whitelistLists.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    log.error("Null config entry found in client metrics over WAN config.");
                    clearWhitelists();
                    return;
                } else {
                    whitelistSets.put(entry.getKey(), new HashSet<String>(entry.getValue()));
                }
            }
            // The loop has already excluded null keys and values, which ImmutableMap.copyOf would
            // reject.
            updateWhitelist(ImmutableMap.copyOf(whitelistSets));
        } else {
            log.error("Missing whitelist in client metric over WAN config.");
            clearWhitelists();
        }
    }
    
    private void clearWhitelists() {
        updateWhitelist(new HashMap<String, Set<String>>());
    }
  
    /**
     * Updates the reporter filter for future network types encountered.
     * @param whitelistByOperation The mapping of operations to filter from WAN
     *     metrics to the whitelist of metrics for that operation.
     */
    public void updateWhitelist(Map<String, Set<String>> whitelistByOperation) {
        // An empty map, including a whitelist map from the config that has no entries, selects the
        // null factory rather than a filter that allows nothing.
        if (whitelistByOperation.size() == 0) {
            log.info("Not publishing any client metrics over WAN");
            this.filteringDelegate = new NullReporterFactory();            
        } else {
            this.filteringDelegate = new OperationSetFilteringReporterFactory(delegate, whitelistByOperation);
        }
    }
    
    private static enum Treatment {
        ON, OFF
    }
    
}
