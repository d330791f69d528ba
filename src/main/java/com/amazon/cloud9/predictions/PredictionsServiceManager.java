package com.amazon.cloud9.predictions;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.auth.IAMRole;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.event.BrowserFirstPaintEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.OnUserBehaviorMetricLoggedEvent;
import com.amazon.cloud9.event.PredictionsServiceResponseReceivedEvent;
import com.amazon.cloud9.event.TabCreatedEvent;
import com.amazon.cloud9.event.TabDestroyedEvent;
import com.amazon.cloud9.eventbus.EventListenerRegistration;
import com.amazon.cloud9.experiments.ExperimentManager;
import com.amazon.cloud9.experiments.TreatmentEvaluator;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.net.WebServiceCaller;
import com.amazon.cloud9.webdata.WebDataServiceClient;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.TraceEvents;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.measure.unit.Unit;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manager class for the PredictionsService client.  Responsibilities include:
 * 1) Building the payload to send to the PredictionsService Client; this object is then passed to the client for sending the payload to the server.
 * 2) Processing the response from server and firing the PredictionsServiceResponseReceivedEvent with the response from server.
 *
 */
public class PredictionsServiceManager {
    private static final Logger LOG = LoggerFactory.getLogger(PredictionsServiceManager.class);

    private static final int NUMBER_PREDICTIONS_THREADS = 2;

    /**
     * Two threads shared by client creation and every predictions request; extra tasks wait in the
     * pool's queue.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(
            NUMBER_PREDICTIONS_THREADS, new LoggingNamedThreadFactory(
                    PredictionsServiceManager.class.getName(), LOG));

    // Read the knob to enable PredictionsService or not
    private static final boolean ENABLE_PREDICTIONS_SERVICE = Boolean.parseBoolean(
            Knobs.get("cloud9_enable_predictionservice", "true"));

    private static String host;
    private static int port;
    private static String serviceName;
    private static String roleArn;
    private static String region;
    private static String treatment;
    private static boolean isAuthEnabled;
    private static boolean isAvailableOnWan;
    private static boolean USE_KNOBS;

    private static DefaultPredictionsServiceClient predictionsClient;
    /**
     * Static, so it is shared by every instance; it is written on config updates and read by the
     * event handlers.
     */
    private static boolean enabledPredictionsService;
    private static int nMinusOne;

    static {
        LOG.debug("Enable predictions service: {}", ENABLE_PREDICTIONS_SERVICE);
        // defaults; the knob parameters read below may override them
        enabledPredictionsService = ENABLE_PREDICTIONS_SERVICE;
        // A default of 2 means a 3-gram until a length is read.
        nMinusOne = 2;
        // In knob mode the parameters are read once here, and onConfigUpdate skips the experiment
        // checks, so enabledPredictionsService keeps the value set at class load.
        if (!Boolean.parseBoolean(Knobs.get("cloud9_predictions_read_knobs", "false"))) {
            LOG.debug("Default case; parameters for predictions will be read from refreshable client config.");
            USE_KNOBS = false;
        } else {
            LOG.debug("Predictions parameters will be read from knobs.");
            USE_KNOBS = true;
            readParamFromKnobs();
        }
    }

    /**
     * Keyed by tab id; each list is oldest first and holds at most nMinusOne + 1 urls.
     */
    private final HashMap<Long, ArrayList<String>> tabNavigationHistory = new HashMap<Long, ArrayList<String>>();
    private final EventManager eventManager;
    private final MetricsFactory metricsFactory;
    private final BrowserApplication context;
    private final EventListenerRegistration configUpdateRegistration;

    public PredictionsServiceManager(BrowserApplication context) {
        eventManager = context.getEventManager();
        metricsFactory = context.getMetricsFactory();
        this.context = context;
        configUpdateRegistration = EventListenerRegistration.register(
                context.getEventManager(),
                ClientConfigPublisher.Listener.class,
                new ClientConfigPublisher.Listener() {
                    @Override
                    public void onUpdate(ClientConfig config) {
                        onConfigUpdate(config);
                    }
                });
        // Register methods to be called during various events.
        eventManager.register(new NavigationHistoryListener());
    }

    private void onConfigUpdate(ClientConfig config) {
        // determine whether the parameters have to be read from the knobs
        if (!USE_KNOBS) {
            LOG.debug("Reading predictions service parameters are set by refresh config from server.");
            if (!ENABLE_PREDICTIONS_SERVICE) {
                // The knob ENABLE_PREDICTIONS_SERVICE is false; disable the PREDICTIONS_SERVICE.
                enabledPredictionsService = false;
                LOG.debug("Disabling PredictionsService because of knob.");
                return;
            }
            Map<String, Experiment> experiments = config.getExperiments();
            if (experiments == null) {
                LOG.debug("No experiments; disabling PredictionsService.");
                enabledPredictionsService = false;
                return;
            }

            Experiment experiment = experiments.get("PredictionsService");
            if ((experiment == null) || (experiment.getTreatment() == null) ||
                    ("OFF".equals(experiment.getTreatment()))) {
                LOG.debug("Experiment is null, treatment is null, or treatment is OFF; disabling PredictionsService.");
                enabledPredictionsService = false;
                return;
            }
            if (experiment.getParams() == null) {
                LOG.debug("PredictionsService needs parameters, but they have not been specified; disabling PredictionsService.");
                enabledPredictionsService = false;
                return;
            }

            //The knob is set to not disable prediction service explicitly, experiment is not null and treatment is not OFF
            enabledPredictionsService = true;
            // Missing params become "" so the validators below treat absent and empty values
            // alike.
            String portString = Strings.nullToEmpty(experiment.getParams().get("port"));
            host = Strings.nullToEmpty(experiment.getParams().get("host"));
            serviceName = Strings.nullToEmpty(experiment.getParams().get("serviceName"));
            region = Strings.nullToEmpty(experiment.getParams().get("region"));
            treatment = Strings.nullToEmpty(experiment.getTreatment());
            String nValueString = Strings.nullToEmpty(experiment.getParams().get("length"));
            String isAvailableOnWanString = experiment.getParams().get("availableOnWAN");

            validateParameters();
            validatePort(portString);
            // length is only read for NGRAM; other treatments keep the previous nMinusOne.
            if ("NGRAM".equals(treatment)) {
                // parse the string and get the length of n-gram
                validateNValue(nValueString);
            }
            // A missing availableOnWAN value parses as false.
            isAvailableOnWan = Boolean.parseBoolean(isAvailableOnWanString);
        }
        // Auth comes from a separate enableAuth experiment that defaults to OFF; any casing of ON
        // enables it. This and the client setup below also run in knob mode.
        isAuthEnabled = new TreatmentEvaluator("enableAuth", "OFF").evaluate(config).equalsIgnoreCase("ON");
        roleArn = IAMRole.CLOUDSYNC.getRoleArn();

        // configure the predictions client
        if (predictionsClient == null) {
            // create a new predictions client
            EXECUTOR.execute(new Runnable() {
                public void run() {
                    // Fields are read when this task runs, not when it is queued.
                    // predictionsClient stays null until then, so a second update arriving first
                    // queues another creation.
                    predictionsClient = new DefaultPredictionsServiceClient(host, port, serviceName, roleArn, region, isAuthEnabled);
                }
            });
        } else {
            // update the configure for the predictions client
            predictionsClient.updateConfig(host, port, serviceName, roleArn, region, isAuthEnabled);
        }
    }

    private class NavigationHistoryListener
            implements BrowserFirstPaintEvent.Listener,
            OnUserBehaviorMetricLoggedEvent.Listener,
            TabCreatedEvent.Listener,
            TabDestroyedEvent.Listener {

        @Override
        public void handle(BrowserFirstPaintEvent event) {
            TraceEvents.begin("PredictionsServiceManager.NavigationHistoryListener#handle(BrowserFirstPaintEvent)");
            if (!isPredictionsServiceEnabled()) {
                LOG.debug("PredictionsService is not enabled; doing nothing in BrowserFirstPaintEvent, event={}", event);
                return;
            }
            if (event == null) {
                LOG.debug("BrowserFirstPaintEvent is null; do nothing.");
                return;
            }
            if (event.getWebView() == null) {
                LOG.debug("BrowserFirstPaintEvent contains a null WebView; do nothing.");
                return;
            }
            if (!arePredictionsEnabledOnClient(NetworkInfoCache.getInstance(), event.getWebView())) {
                LOG.debug("On WAN or in private browsing mode or Instant page load feature is disabled");
                return;
            }
            if (event.getWebView().getLoadingUrl() == null) {
                LOG.debug("BrowserFirstPaintEvent contains a null url, event={}", event);
                return;
            }

            String requestedUrl = event.getWebView().getLoadingUrl();
            // Secure URLs are never sent to the predictions service.
            if (Urls.isSecureUrl(requestedUrl)) {
                LOG.debug("BrowserFirstPaintEvent contains a secure URL, event={}", event);
                return;
            }
            Tab tab = Tab.fromWebView(event.getWebView());
            if (tab == null) {
                    LOG.debug("Tab is null");
                    return;
            }
            long tabId = tab.getId();
            // The requested url comes first, followed for NGRAM by the most recent history urls.
            ArrayList<String> sourceUrls = buildAggregatedRequest(tabId, requestedUrl, treatment);

            // send the request (PredictionsRequest) to client for call server
            sendPredictionsRequest(sourceUrls, tab.getPageLoadId(), tab);

            TraceEvents.end("PredictionsServiceManager.NavigationHistoryListener#handle(BrowserFirstPaintEvent)");
        }

        @Override
        public void handle(OnUserBehaviorMetricLoggedEvent event) {
            TraceEvents.begin("PredictionsServiceManager.NavigationHistoryListener#handle(OnUserBehaviorMetricLoggedEvent)");

            // History is only needed for NGRAM, so other treatments do not record it.
            if (!isPredictionsServiceEnabled() || !"NGRAM".equals(getTreatment())) {
                LOG.debug("PredictionsService is not enabled or is not NGRAM; doing nothing in OnUserBehaviorMetricLoggedEvent, event={}", event);
                return;
            }
            long tabId = event.getTabId();
            String url = event.getUrl();
            updateTabNavigationHistory(tabId, url);

            TraceEvents.end("PredictionsServiceManager.NavigationHistoryListener#handle(OnUserBehaviorMetricLoggedEvent)");
        }

        @Override
        public void handle(TabDestroyedEvent event) {
            TraceEvents.begin("PredictionsServiceManager.NavigationHistoryListener#handle(TabDestroyedEvent)");
            if (!isPredictionsServiceEnabled() || !"NGRAM".equals(getTreatment())) {
                LOG.debug("PredictionsService is not enabled or is not NGRAM; doing nothing in TabDestroyedEvent, event={}", event);
                return;
            }
            if (event.getTab() != null) {
                // Removed by event id, and only when the event carries a tab.
                tabNavigationHistory.remove(event.getTabId());
            }
            TraceEvents.end("PredictionsServiceManager.NavigationHistoryListener#handle(TabDestroyedEvent)");
        }

        @Override
        public void handle(TabCreatedEvent event) {
            TraceEvents.begin("PredictionsServiceManager.NavigationHistoryListener#handle(TabCreatedEvent)");

            if (!isPredictionsServiceEnabled() || !"NGRAM".equals(treatment)) {
                LOG.debug("PredictionsService is not enabled or is not NGRAM; doing nothing in TabCreatedEvent, event={}", event);
                return;
            }
            long sourceTabId = event.getSourceTabId();
            // The new tab gets a copy, so later navigation in either tab does not change the
            // other's history.
            if (tabNavigationHistory.containsKey(sourceTabId)) {
                // copy navigation history into the new tab
                ArrayList<String> sourceTabHistory = tabNavigationHistory.get(sourceTabId);
                tabNavigationHistory.put(event.getTabId(), new ArrayList<String>(sourceTabHistory));
            }

            TraceEvents.end("PredictionsServiceManager.NavigationHistoryListener#handle(TabCreatedEvent)");
        }
    }

    public void onDestroy() {
        // Stops config updates reaching this instance.
        configUpdateRegistration.close();
    }

    /*
     * Builds the list of source urls for the request: the requested url, followed (for NGRAM) by the most recent
     * urls of the tab's navigation history. Returns null if the treatment is neither NGRAM nor SINGLE_TRANSITION.
     */
    @VisibleForTesting
    ArrayList<String> buildAggregatedRequest(long tabId, String requestedUrl, String treatment) {
        ArrayList<String> sourceUrls = new ArrayList<String>();
        if ("NGRAM".equals(treatment) || "SINGLE_TRANSITION".equals(treatment)) {
            sourceUrls.add(requestedUrl);
        } else {
            LOG.debug("Treatment is not SINGLE_TRANSITION nor NGRAM; will not buildAggregatedRequest");
            // no request is built
            return null;
        }
        if ("NGRAM".equals(treatment)) {
            // get the Url sources from the Url history for the associated tabId
            ArrayList<String> historyUrls = getTabNavigationHistory().get(tabId);
            if (historyUrls != null) {
                int histSize = historyUrls.size();

                // Walks the history newest first, and only the newest entry is compared with
                // requestedUrl. Example with nMinusOne = 2 and history [a, b, c]: requested d
                // gives [d, c, b]; requested c skips c and gives [c, b, a].
                for (int i = histSize - 1; i >= 0; i--) {
                    if (i == histSize - 1 && requestedUrl.equals(historyUrls.get(i))) {
                        // most recently visited url is the requested url, so don't add it again.
                        LOG.debug("buildAggregatedRequest: requestedUrl and most recently visited url is the same; do nothing");
                    } else {
                        sourceUrls.add(historyUrls.get(i));
                        // The list is capped at n = nMinusOne + 1 urls, the requested url
                        // included; with n = 1 only the requested url is sent.
                        if (sourceUrls.size() == (getNMinusOne() + 1)) {
                            // break out of the loop because we have
                            // added all of the source Urls for the n-gram
                            LOG.debug("buildAggregatedRequest:  sourceUrl list contains n elements; not adding more.");
                            break;
                        }
                    }
                }
            }
        }
        return sourceUrls;
    }

    private void updateTabNavigationHistory(long tabId, String url) {
        if (!tabNavigationHistory.containsKey(tabId)) {
            tabNavigationHistory.put(tabId, new ArrayList<String>());
        }
        ArrayList<String> history = tabNavigationHistory.get(tabId);
        if (history.size() > 0) {
            String mostRecentUrlInThisTab = history.get(history.size() - 1);
            if (url.equals(mostRecentUrlInThisTab)) {
                // Most recently visited url is already the requested url, so don't add it again.
                LOG.debug("OnUserBehaviorMetricLoggedEvent: requestedUrl {} is equal to mostRecentUrlInThisTab; not adding to history.", mostRecentUrlInThisTab);
                return;
            }
        }
        // Trimming to nMinusOne entries before the add keeps at most nMinusOne + 1 urls, oldest
        // first, which is exactly what buildAggregatedRequest can use when the requested url
        // equals the last entry and is skipped. Example with nMinusOne = 2: [a, b, c] plus d
        // removes a and gives [b, c, d].
        while (history.size() > getNMinusOne()) {
            history.remove(0);
        }
        history.add(url);
    }

    /*
     * Send the predictions request (which contains the aggregated source data) to the client, which then sends the request to server.
     * The sourceUrls are passed to the client so the client doesn't need to understand the browser to parse out the sourceUrls.
     */
    private void sendPredictionsRequest(final ArrayList<String> sourceUrls,
                                        final String pageLoadId, final Tab tab) {
        TraceEvents.begin("PredictionsServiceManager.sendPredictionsRequest");
        try {
            EXECUTOR.execute(new Runnable() {
                public void run() {
                    // predictionsClient is read when the task runs; if it is still null, the call
                    // fails inside the try of callPredictionsServerAndProcessResponse and is
                    // counted as ResponseError.
                    callPredictionsServerAndProcessResponse(sourceUrls, pageLoadId, tab, predictionsClient);
                }
            });
        } finally {
            TraceEvents.end("PredictionsServiceManager.sendPredictionsRequest");
        }
    }

    /**
     * Returns True if PREDICTIONS_SERVICE experiment is enabled.
     *
     */
    public boolean isPredictionsServiceEnabled() {
        return enabledPredictionsService;
    }

    @VisibleForTesting
    HashMap<Long, ArrayList<String>> getTabNavigationHistory() {
        return tabNavigationHistory;
    }

    @VisibleForTesting
    static boolean isPortValueValid(int port) {
        // Valid ports are 1 to 65535.
        if (port <= 0 || port > 65535) {
            return false;
        } else {
            return true;
        }
    }

    @VisibleForTesting
    static boolean isNValueValid(int nValue) {
        // The smallest valid length is 1, which makes nMinusOne 0.
        if (nValue <= 0) {
            return false;
        } else {
            return true;
        }
    }

    @VisibleForTesting
    int getNMinusOne() {
        return nMinusOne;
    }

    @VisibleForTesting
    String getTreatment() {
        return treatment;
    }

    @VisibleForTesting
    void callPredictionsServerAndProcessResponse(
            final List<String> sourceUrls,
            final String pageLoadId,
            final Tab tab,
            PredictionsServiceClient client) {
         // Measures the whole call for the unit of work ended in the finally block.
         long startTime = System.nanoTime();
         Metrics metrics = metricsFactory.newMetrics();

        try {
            // Construct the request
            PredictionsRequest request = new PredictionsRequest();
            request.setSourceUrls(sourceUrls);
            metrics.addProperty("Operation", "PredictionsService");
            metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), sourceUrls.toString());
            metrics.addProperty(MetricsConstants.PropertyKey.PageId.name(), pageLoadId);

            // Call the server
            WebDataServiceClient.WebResponse<NavigationPredictionList> response =
                client.getNavigationPredictions(request);

            if (response == null) {
                LOG.debug("PredictionsServiceManager: PredictionsService response is NULL");
                metrics.addCount("ResponseIsNull", 1, Unit.ONE);
            } else if (response.isSuccessful()) {
                metrics.addCount("ResponseStatusSuccess", 1, Unit.ONE);
                metrics.addTime(
                        "ServerElapsedTime",
                        response.getElapsedTimeMillis(),
                        MetricsConstants.MILLISECONDS);

                // Process the response
                NavigationPredictionList responseList = response.getResult();

                // The event fires only when the response has a non-empty prediction list. It is
                // posted on the tab's own event manager from the executor thread.
                if (responseList != null &&
                        responseList.getPredictions() != null && responseList.getPredictions().size() > 0 ) {

                     LOG.debug("PredictionsServiceManager: Firing PredictionsServiceFetchedEvent");
                     metrics.addCount("PredictionsList", 1, Unit.ONE);
                    // Post the event containing the list of Predicted Urls and Probabilities.
                     tab.getEventManager().post(new PredictionsServiceResponseReceivedEvent(responseList));
                 } else {
                     LOG.debug("PredictionsServiceManager: Not Firing PredictionsServiceFetchedEvent because responseList is null, or predictions is null or empty");
                 }
                } else {
                    // Response is not success
                    LOG.error("PredictionsServiceManager: the response from server is not successful");
                    metrics.addCount("ResponseStatusUnSuccess", 1, Unit.ONE);
                }

        } catch(JsonGenerationException e) {
            metrics.addCount("ResponseErrorJsonGeneration", 1, Unit.ONE);
            LOG.error("PredictionsServiceManager callServerAndProcessResponse JsonGenerationException: " + e.getMessage(), e.getCause());
        } catch (JsonMappingException e) {
            metrics.addCount("ResponseErrorJsonMapping", 1, Unit.ONE);
            LOG.error("PredictionsServiceManager callServerAndProcessResponse JsonMappingException: " + e.getMessage(), e.getCause());
        } catch (IOException e) {
            metrics.addCount("ResponseErrorIO", 1, Unit.ONE);
            LOG.error("PredictionsServiceManager callServerAndProcessResponse IOException: " + e.getMessage(), e.getCause());
        } catch (Exception e) {
            metrics.addCount("ResponseError", 1, Unit.ONE);
            LOG.error("PredictionsServiceManager callServerAndProcessResponse error: " + e.getMessage(), e.getCause());
        } finally {
            // Runs on every path, so each call records its experiment properties and duration
            // exactly once, and the metrics are always closed.
            ExperimentManager.addExperimentPropertyToMetrics(metrics);
            MetricsUtil.endUnitOfWork(metrics, System.nanoTime() - startTime);
            metrics.close();
        }
    }

    @VisibleForTesting
    boolean arePredictionsEnabledOnClient(NetworkInfoCache networkInfoCache, AmazonWebView amazonWebView) {
        boolean isOnWAN = networkInfoCache.isOnMobile();
        boolean isOnCloudDisabled = !context.getProxyService().isCloudEnabled();
        // Predictions run only when the device is off mobile or WAN use is allowed, cloud browsing
        // is on, and the view is not in private browsing.
        return ((!(isOnWAN)||isAvailableOnWan)&&(!isOnCloudDisabled) && (!amazonWebView.isPrivateBrowsingEnabled()));
    }

    private static void validatePort(String portString) {
        // Callers pass nullToEmpty values, so "" stands for a missing port.
        if("".equals(portString)) {
            LOG.debug("Port is empty or null; disabling PredictionsService.");
            enabledPredictionsService = false;
        } else {
            // port is assigned before the range check, so a rejected value stays in the field
            // while the service is disabled.
            port = Integer.parseInt(portString);
            if (!isPortValueValid(port)) {
                LOG.debug("Port contains an invalid number; disabling PredictionsService.");
                enabledPredictionsService = false;
            }
        }
    }

    private static void validateNValue(String nValueString) {
        // read the length of the n-gram
        int nValue;
        // The empty check must come first so parseInt is never called on "". Empty, zero or
        // negative values fall back to 3, giving nMinusOne = 2.
        if ("".equals(nValueString) || !(isNValueValid(Integer.parseInt(nValueString)))) {
            nValue = 3;
            LOG.debug("The specified length of n-gram is empty, null, 0 or negative; setting to {}", nValue);
        } else {
            nValue = Integer.parseInt(nValueString);
        }
        nMinusOne = nValue - 1;
    }

    private static void validateIsAvailableOnWan(String isAvailableOnWanString) {
        isAvailableOnWan = Boolean.parseBoolean(isAvailableOnWanString);
    }

    private static void validateParameters() {
        // Only the first failing check is logged, and none of them re-enables the service.
        if ("".equals(treatment) || "OFF".equals(treatment)) {
            LOG.debug("Treatment is null, empty, or OFF; disabling PredictionsService.");
            // need to disable if there is invalid treatment
            enabledPredictionsService = false;
        } else if ("".equals(serviceName)) {
            LOG.debug("serviceName is empty or null; disabling PredictionsService.");
            enabledPredictionsService = false;
        } else if ("".equals(host)) {
            LOG.debug("Host is empty or null; disabling PredictionsService.");
            enabledPredictionsService = false;
        } else if ("".equals(region)) {
            LOG.debug("region is empty or null; disabling PredictionsService.");
            enabledPredictionsService = false;
        } else if ("".equals(roleArn)) {
            LOG.debug("roleArn is empty or null; disabling PredictionsService.");
            enabledPredictionsService = false;
        }
    }

    private static void readParamFromKnobs() {
        // Default that a serviceName key in either knob replaces.
        serviceName = "Cloud9PredictionsService";

        // Keys in the endpoint knob are applied after the param knob, so they override it.
        parseStringKnob(Knobs.get("cloud9_predictions_param"));
        parseStringKnob(Knobs.get("cloud9_predictions_endpoint"));
    }

    private static void parseStringKnob(String stringKnob) {
        setPredictionsParameters(getKeyValue(stringKnob));
    }

    private static Map<String, String>getKeyValue(String knobString) {
        if (knobString != null) {
            StringTokenizer keyValuePairs;
            Map<String, String> parsedKnob = new HashMap<String, String>();
            // The expected format is key=value pairs separated by commas, with whitespace around
            // keys and values trimmed. A duplicate key keeps the last value. An empty string
            // yields an empty map and changes nothing.
            keyValuePairs = new StringTokenizer(knobString, ",");
            while (keyValuePairs.hasMoreElements()) {
               String oneKeyValue = keyValuePairs.nextToken();
               StringTokenizer oneKeyValueTokenizer = new StringTokenizer(oneKeyValue, "=");
               // A pair without exactly two tokens, such as "a=" or "a=b=c", rejects the whole
               // knob: null is returned and no parameter is set, but the service is not disabled.
               if (oneKeyValueTokenizer.countTokens() != 2) {
                   LOG.debug("Key value pair is malformed.");
                   return null;
               }
               String key = oneKeyValueTokenizer.nextToken().trim();
               String value = oneKeyValueTokenizer.nextToken().trim();
               parsedKnob.put(key, value);
            }
            return parsedKnob;
        } else {
            // Only a missing knob disables the service; a malformed one leaves it as it was.
            enabledPredictionsService = false;
            LOG.debug("Disable predictions service because knobString is null.");
            return null;
        }
    }

    private static void setPredictionsParameters(Map<String, String> parsedKnob) {
        if (parsedKnob == null) {
            LOG.debug("Knob passed is null; not setting parameters.");
            return;
        } else {
            // HashMap order is unspecified, which is harmless because no key's handling depends on
            // another key.
            Iterator entries = parsedKnob.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry thisKeyValue = (Map.Entry)entries.next();
                String key = (String)thisKeyValue.getKey();
                String value = (String)thisKeyValue.getValue();
                if (key.equals("treatment")) {
                    treatment = Strings.nullToEmpty(value);
                }
                if ("length".equals(key)) {
                    // Unlike the config path, the knob path applies length whatever the treatment.
                    validateNValue(Strings.nullToEmpty(value));
                }
                if ("host".equals(key)) {
                    host = Strings.nullToEmpty(value);
                }
                if("port".equals(key)) {
                    validatePort(Strings.nullToEmpty(value));
                }
                if ("serviceName".equals(key)) {
                    serviceName = Strings.nullToEmpty(value);
                }
                if ("region".equals(key)) {
                    region = Strings.nullToEmpty(value);
                }
                if ("availableOnWAN".equals(key)) {
                    // Only "true" in any casing enables WAN use.
                    isAvailableOnWan = Boolean.parseBoolean(Strings.nullToEmpty(value));
                }
            }
        }
    }
}
