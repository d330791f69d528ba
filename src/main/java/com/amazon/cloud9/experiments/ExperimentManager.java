package com.amazon.cloud9.experiments;

import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.experiment.ExperimentConstants;
import com.amazon.cloud9.experiment.ExperimentHeaderMapper;
import com.amazon.cloud9.experiment.ExperimentMetricsEncoder;
import com.amazon.coral.metrics.Metrics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manage experiments for the application.
 * <p/>
 * To initialize this class, you should call the static initialize() method at application startup.
 * <p/>
 * To get the metrics property value for experiments:
 * addExperimentPropertyToMetrics() should be called any time the client is about to report metrics.
 * <p/>
 * To get the header value for experiments:
 * addExperimentHeaderToUrlRequest() should be called any time the client is about to send
 * an AmazonUrlRequest.
 */
public class ExperimentManager {
    private static final Logger log = LoggerFactory.getLogger(ExperimentManager.class);

    /**
     * A single process-wide instance holds the latest encoded values, which the static methods
     * read.
     */
    private static final ExperimentManager INSTANCE = new ExperimentManager();

    /**
     * Only these scopes are sent to the server in the header. Experiments of any scope still
     * appear in the metrics property.
     */
    private static final Set<String> EXPERIMENT_SCOPES_FOR_HEADER =
            new HashSet<String>(Arrays.asList("SERVER", "CLIENT_SERVER"));

    /**
     * This flag ensures only one listener is ever registered. The event manager passed on any
     * later call is ignored.
     */
    @GuardedBy("ExperimentManager.class")
    private static boolean initialized = false;

    /**
     * Both fields stay null until the first config update arrives, so nothing is added before
     * then.
     */
    private volatile String experimentHeaderValue = null;
    private volatile String experimentMetricsPropertyValue = null;

    private ExperimentManager() {
    }

    /**
     * To initialize this experiment manager with an event manager.
     *
     * @param eventManager the manager which should receive the listener
     */
    public static synchronized void initialize(EventManager eventManager) {
        if (!initialized) {
            eventManager.register(ClientConfigPublisher.Listener.class,
                                  new ClientConfigPublisher.Listener() {

                                      @Override
                                      public void onUpdate(ClientConfig config) {
                                          INSTANCE.onClientConfigUpdate(config);
                                      }
                                  });
            initialized = true;
        }
    }

    /**
     * The header is encoded first. If that throws, neither field changes and both keep the values
     * from the previous config.
     */
    private void onClientConfigUpdate(ClientConfig config) {
        Map<String, Experiment> experiments = config.getExperiments();
        try {
            // A null result clears any header left from an earlier config once no server-scoped
            // experiment remains.
            experimentHeaderValue = ExperimentHeaderMapper.encodeValue(experiments, EXPERIMENT_SCOPES_FOR_HEADER);
            experimentMetricsPropertyValue = ExperimentMetricsEncoder.encodeValue(experiments);
        } catch (Exception e) {
            log.error("Error in parsing experiments for header or metrics property value.", e);
        }
    }

    /**
     * Adds the experiment metrics property to a Metrics object, if any experiments are active.
     *
     * @param metrics Metrics object to receive experiments property
     */
    public static void addExperimentPropertyToMetrics(Metrics metrics) {
        // Read once into a local so the check and the use see the same value if an update lands in
        // between.
        String experimentMetricsVal = INSTANCE.experimentMetricsPropertyValue;

        if (experimentMetricsVal != null && !experimentMetricsVal.isEmpty()) {
            metrics.addProperty(ExperimentConstants.EXPERIMENT_METRICS_PROPERTY, experimentMetricsVal);
        }
    }

    /**
     * Adds the experiment header to a request, if any experiments apply to the server.
     *
     * @param request the AmazonUrlRequest which is going to be sent
     */
    public static void addExperimentHeaderToUrlRequest(AmazonUrlRequest request) {
        // Read once into a local so the check and the use see the same value if an update lands in
        // between.
        String experimentHeaderVal = INSTANCE.experimentHeaderValue;

        if (experimentHeaderVal != null && !experimentHeaderVal.isEmpty()) {
            Map<String, String> experimentHeader = new HashMap<String, String>();
            experimentHeader.put(ExperimentConstants.EXPERIMENT_HEADER, experimentHeaderVal);
            request.addExtraHeaders(experimentHeader);
        }
    }
}
