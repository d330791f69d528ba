/*
 * Fetches a DIAL application's description from a remote device with a GET of the service URL plus
 * the app name. It parses the returned XML into an AppInfo holding the name and a numeric state,
 * then hands it to the callback. Callers must set mDialServiceUrl, mAppName and mCallback before
 * run, since the constructor only stores the MetricsFactory. run publishes elapsed time, error and
 * runtime-exception metrics on each exit. A non-200 response or a connection failure ends without
 * a callback, while a response that cannot be parsed is passed to the callback as null.
 */
package com.amazon.cloud9.dial.requests;

import com.amazon.cloud9.dial.DeviceDescriptionCallback;
import com.amazon.cloud9.dial.metrics.MetricsFactory;
import com.amazon.cloud9.dial.server.AppInfo;
import com.amazon.cloud9.dial.utils.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Request to retrieve DIAL Application information from a remote device.
 */
public final class DIALAppInfoRequest extends DIALRequestBase {
    public static final Logger LOGGER = LoggerFactory.getLogger(DIALAppInfoRequest.class
            .getSimpleName());

    // Application states as stored in AppInfo.mState.
    private static final int APP_STATE_RUNNING = 1;
    private static final int APP_STATE_STOPPED = 2;
    private static final int APP_STATE_INSTALLABLE = 3;
    private static final int APP_STATE_HIDDEN = 4;
    /**
     * Used when the state element is missing or its text matches none of the known states.
     */
    private static final int APP_STATE_UNKNOWN = 5;

    /**
     * run appends a trailing slash to this field itself, so the adjusted value stays for any later
     * run.
     */
    public String mDialServiceUrl;
    public String mAppName;
    /**
     * Receives the parsed AppInfo, or null, after a 200 response whose body could be read.
     */
    public DeviceDescriptionCallback mCallback;

    /**
     * AppInfoRequest constructor.
     * @param metricsFactory MetricsFactory to capture information on this request.
     */
    public DIALAppInfoRequest(final MetricsFactory metricsFactory) {
        super(metricsFactory);
    }

    /**
     * Reads the 'additionalData' section of DIAL XML into a map, which is not kept.
     * @param xml XML doc
     */
    public static void parseAdditionalData(final Document xml) {
        // Takes each direct element child of the additionalData element found by XMLUtils as a
        // name-to-text pair; <foo>bar</foo> gives foo=bar. Text and comment nodes are skipped, and
        // a repeated name keeps its last value.
        Map<String, String> additionalData = new HashMap<String, String>();
        Node item = XMLUtils.getSingleNodeByTagName(xml, "additionalData");
        if(item != null) {
            for (int index = 0; index < item.getChildNodes().getLength(); index++) {
                Node child = item.getChildNodes().item(index);
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    additionalData.put(child.getNodeName(), child.getTextContent());
                }
            }
        }
    }

    /**
     * Reads the allowStop attribute of the 'options' section of DIAL XML; the result is not used.
     * @param xml XML doc
     */
    public static void parseAllowStop(final Document xml) {
        Node options = XMLUtils.getSingleNodeByTagName(xml, "options");
        // Returns early when there is no options element or it has no attributes to look up.
        if(options == null || !options.hasAttributes()) {
            return;
        }

        Node value = options.getAttributes().getNamedItem("allowStop");
        if(value != null) {
            // The comparison ignores case, so allowStop="FALSE" also compares equal to "false".
            Boolean.toString(false).equalsIgnoreCase(value.getTextContent());
        }
    }

    /**
     * Maps state text to the constants above. running, stopped and hidden match in any case, while
     * installable must be lower-case and followed by "=": "Running" gives 1, "installable=<link>"
     * gives 3, and anything else gives 5. value must be non-null, since startsWith is called on it
     * when no earlier test matches.
     */
    public static int parseAppState(final String value) {
        if("running".equalsIgnoreCase(value)) {
            return APP_STATE_RUNNING;
        } else if("stopped".equalsIgnoreCase(value)) {
            return APP_STATE_STOPPED;
        } else if("hidden".equalsIgnoreCase(value)) {
            return APP_STATE_HIDDEN;
        } else if(value.startsWith("installable=")) {
            return APP_STATE_INSTALLABLE;
        }

        return APP_STATE_UNKNOWN;
    }

    /**
     * Parses the given XML document for service information
     * @param inputStream InputStream read from an http connection
     */
    public static AppInfo parseAppInfo(final InputStream inputStream) {
        String appName;
        int appState;

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Reject DOCTYPE declarations so that no external entities get resolved.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // Fallback when the parser does not support the doctype feature: entity references
                // are left unexpanded instead.
                factory.setExpandEntityReferences(false);
            }
            DocumentBuilder dBuilder = factory.newDocumentBuilder();
            // Parses the whole stream. Malformed XML throws SAXException and a read failure throws
            // IOException; both are caught below and turned into a null return.
            Document doc = dBuilder.parse(inputStream);

            Node name = XMLUtils.getSingleNodeByTagName(doc, "name");
            // A missing name element is treated the same as an empty name.
            appName = (name == null) ? "" : name.getTextContent();
            if (appName.isEmpty()) {
                // If we don't have a name we can't really do much
                return null;
            }

            parseAllowStop(doc);

            // A missing state element gives APP_STATE_UNKNOWN rather than failing the parse.
            Node state = XMLUtils.getSingleNodeByTagName(doc, "state");
            if (state == null) {
                appState = APP_STATE_UNKNOWN;
            } else {
                // Handle installable
                String stateText = state.getTextContent();
                appState = parseAppState(stateText);

                if (appState == APP_STATE_INSTALLABLE) {
                    // 12 is the length of "installable=", so this takes the text after the equals
                    // sign.
                    String link = stateText.substring(12);
                }
            }

            parseAdditionalData(doc);

            // Only the name and the state are set on the result.
            AppInfo appInfo = new AppInfo();
            appInfo.mName = appName;
            appInfo.mState = appState;

            return appInfo;
        } catch (ParserConfigurationException e) {
            LOGGER.error("Error parsing DIAL Application Information", e);
        } catch (SAXException e) {
            LOGGER.error("Error parsing DIAL Application Information", e);
        } catch (IOException e) {
            LOGGER.error("Error parsing DIAL Application Information", e);
        }

        return null;
    }

    /**
     * Helper to publish a metric in regards to the RuntimeException metric for this class.
     * @param name Name of the place the runtime exception occurred.
     * @param value Whether or not there has been an error.
     */
    public void publishRuntimeExceptionMetric(final String name, final boolean value) {
        // Same pattern as the launch request but under AppInfoRequest, for example
        // InstantShare.DIAL.AppInfoRequest.RuntimeExceptionConnection.
        mMetricsFactory.publishCountMetric(value ? 1 : 0,
                MetricsFactory.buildMetricName("AppInfoRequest", name));
    }

    /**
     * Executes an AppInfoRequest.
     */
    @Override
    public void run() {
        Logger logger = DIALAppInfoRequest.LOGGER;
        DeviceDescriptionCallback callback = mCallback;
        HttpURLConnection connection = null;

        // Store the current system time in milliseconds (UTC)
        long startTime = System.currentTimeMillis();

        // Attempt to establish a connection to the Remote Device
        try {
            // Changes the field rather than a local, so the slash is added once and stays for
            // later runs.
            if (! mDialServiceUrl.endsWith("/")) {
                // Make sure there's a trailing slash
                mDialServiceUrl +="/";
            }

            // For example, ".../apps/" plus app name "MyApp" requests ".../apps/MyApp" with the
            // default GET method.
            URL url = new URL(mDialServiceUrl + mAppName);
            connection = (HttpURLConnection) url.openConnection();

            // getResponseCode opens the connection, sends the GET and blocks until the status line
            // arrives.
            int responseCode = connection.getResponseCode();
            // Recorded as soon as a status code arrives, so a non-200 reply still counts as a
            // connection without a runtime exception.
            publishRuntimeExceptionMetric("RuntimeExceptionConnection", false);
            // A non-200 reply ends the request without calling the callback, recording an
            // ErrorResponse count of 1 but an Error flag of 0.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                MetricsFactory metricsFactory = mMetricsFactory;
                long endTime = System.currentTimeMillis();
                long timeSpan = endTime - startTime;

                metricsFactory.publishRequestTimeMetric(timeSpan, "AppInfoRequest");
                mMetricsFactory.publishErrorMetric("AppInfoRequest", false);
                mMetricsFactory.publishCountMetric(1,
                        MetricsFactory.buildMetricName("AppInfoRequest", "ErrorResponse"));
                connection.disconnect();

                return;
            }
        } catch (IOException ex) {
            logger.error("Error establishing connection", ex);
            MetricsFactory metricsFactory = mMetricsFactory;
            long endTime = System.currentTimeMillis();
            long timeSpan = endTime - startTime;

            metricsFactory.publishRequestTimeMetric(timeSpan, "AppInfoRequest");
            mMetricsFactory.publishErrorMetric("AppInfoRequest", true);
            publishRuntimeExceptionMetric("RuntimeExceptionConnection", false);
            // connection is null if the URL was malformed or openConnection itself failed.
            if (connection != null) {
                connection.disconnect();
            }

            return;
        } catch (RuntimeException ex) {
            // Catches unchecked failures, for example a NullPointerException when mDialServiceUrl
            // or mAppName was never set.
            logger.error("Error during connection", ex);
            MetricsFactory metricsFactory = mMetricsFactory;
            long endTime = System.currentTimeMillis();
            long timeSpan = endTime - startTime;

            metricsFactory.publishRequestTimeMetric(timeSpan, "AppInfoRequest");
            mMetricsFactory.publishErrorMetric("AppInfoRequest", true);
            publishRuntimeExceptionMetric("RuntimeExceptionConnection", true);

            return;
        }

        // Try-with-resources closes the stream, and the finally block then disconnects for every
        // outcome of this stage.
        try (InputStream inputStream = connection.getInputStream()) {
            AppInfo appInfo = parseAppInfo(inputStream);
            MetricsFactory metricsFactory = mMetricsFactory;
            long endTime = System.currentTimeMillis();
            long timeSpan = endTime - startTime;

            metricsFactory.publishRequestTimeMetric(timeSpan, "AppInfoRequest");
            mMetricsFactory.publishErrorMetric("AppInfoRequest", false);

            // ErrorResponse is 1 when parsing gave null, meaning no name or unreadable XML, and 0
            // otherwise.
            boolean error = true;
            if (appInfo != null) {
                error = false;
            }

            mMetricsFactory.publishCountMetric(error ? 1 : 0,
                    MetricsFactory.buildMetricName("AppInfoRequest", "ErrorResponse"));
            publishRuntimeExceptionMetric("RuntimeExceptionResponseParsing", false);
            // Called on the thread running this request. If the callback throws an unchecked
            // exception, the RuntimeException branch below runs too and publishes a second set of
            // metrics.
            callback.onFoundAppInfo(appInfo);
        } catch (IOException ex) {
            logger.error("Error reading response", ex);
            MetricsFactory metricsFactory = mMetricsFactory;
            long endTime = System.currentTimeMillis();
            long timeSpan = endTime - startTime;

            metricsFactory.publishRequestTimeMetric(timeSpan, "AppInfoRequest");
            mMetricsFactory.publishErrorMetric("AppInfoRequest", true);
            publishRuntimeExceptionMetric("RuntimeExceptionResponseParsing", false);

            return;
        } catch (RuntimeException ex) {
            logger.error("Error reading response", ex);
            MetricsFactory metricsFactory = mMetricsFactory;
            long endTime = System.currentTimeMillis();
            long timeSpan = endTime - startTime;

            metricsFactory.publishRequestTimeMetric(timeSpan, "AppInfoRequest");
            mMetricsFactory.publishErrorMetric("AppInfoRequest", true);
            publishRuntimeExceptionMetric("RuntimeExceptionResponseParsing", true);

            return;
        } finally {
            connection.disconnect();
        }

    }
}
