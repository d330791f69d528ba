/*
 * Fetches a DIAL device's description over HTTP from mDeviceLocation, takes the first friendlyName
 * element from the XML body and the Application-URL response header, and publishes timing and
 * error metrics on every exit path. When the header is present it chains a DIALAppInfoRequest on
 * the client's network executor, handing it a DeviceDescriptionCallback that wraps mCallback with
 * the device name and application URL. mDeviceLocation and mCallback must be set before run, and
 * mCallback.dialClient must be a Cloud9DIALClient.
 */
package com.amazon.cloud9.dial.requests;

import com.amazon.cloud9.dial.Cloud9DIALClient;
import com.amazon.cloud9.dial.DeviceDescriptionCallback;
import com.amazon.cloud9.dial.metrics.MetricsFactory;
import com.amazon.cloud9.dial.utils.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * This Request is used to query a DIAL Device to retrieve its Device Description.  The primary
 * focus of this query is to retrieve the Application-URL.
 */
public final class DeviceDescriptionRequest extends DIALRequestBase {

    public static final Logger LOGGER = LoggerFactory.getLogger(DeviceDescriptionRequest.class.getSimpleName());

    /**
     * Absolute URL of the device description; a malformed value ends run in the connection-failure
     * branch.
     */
    public String mDeviceLocation;

    public DeviceDescriptionCallback mCallback;

    /**
     * Returns a new DeviceDescriptionRequest instance
     * @param metricsFactory MetricsFactory to publish metrics
     */
    public DeviceDescriptionRequest(final MetricsFactory metricsFactory) {
        super(metricsFactory);
    }

    @Override
    public final void run() {
        // Start time shared by the request-time metric of every exit path.
        final long startTime = System.currentTimeMillis();

        // Open up a connection to the device.
        HttpURLConnection connection;
        try {
            final URL url = new URL(mDeviceLocation);
            // openConnection does no network I/O, so an unreachable device surfaces later at
            // getInputStream, in the IOException branch near the end.
            connection = (HttpURLConnection) url.openConnection();
        } catch (final IOException e) {
            LOGGER.error("Error establishing connection", e);
            // Each exit path publishes the same three metrics and varies only the error and
            // runtime-exception flags.
            mMetricsFactory.publishRequestTimeMetric(System.currentTimeMillis() - startTime,
                    DeviceDescriptionRequest.class.getSimpleName());
            mMetricsFactory.publishErrorMetric(DeviceDescriptionRequest.class.getSimpleName(), true);
            publishRuntimeExceptionMetric(false);
            return;
        }

        // Now read out the device description
        try (final InputStream inputStream = connection.getInputStream()) {
            // Stays empty when parsing fails or friendlyName is absent, so the chain can still
            // proceed with a blank name.
            String deviceName = "";
            try {
                final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities from the device's response
                factory.setExpandEntityReferences(false);
                try {
                    // If the parser rejects these feature names, the exception is ignored and only
                    // setExpandEntityReferences applies.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (final ParserConfigurationException e) {
                    // The parser does not support these features
                }
                final DocumentBuilder builder = factory.newDocumentBuilder();
                final Document doc = builder.parse(inputStream);
                // Takes the first friendlyName anywhere in the document, however deeply nested.
                final Node deviceNameNode = XMLUtils.getSingleNodeByTagName(doc, "friendlyName");
                if (deviceNameNode != null) {
                    deviceName = deviceNameNode.getTextContent();
                }
            } catch (final ParserConfigurationException | SAXException | IOException e) {
                // Parse failures are only logged; the request still counts as a success if the
                // header is present.
                LOGGER.error("Error parsing device information", e);
            }

            final String applicationUrl = connection.getHeaderField("Application-URL");
            mMetricsFactory.publishRequestTimeMetric(System.currentTimeMillis() - startTime,
                    DeviceDescriptionRequest.class.getSimpleName());
            // Error flag is false even when the header is missing; that case is counted separately
            // as InvalidResponse = 1 and no follow-up request is made.
            mMetricsFactory.publishErrorMetric(DeviceDescriptionRequest.class.getSimpleName(), false);
            mMetricsFactory.publishCountMetric((applicationUrl == null) ? 1 : 0,
                    MetricsFactory.buildMetricName(DeviceDescriptionRequest.class.getSimpleName(),
                            "InvalidResponse"));
            publishRuntimeExceptionMetric(false);

            if (applicationUrl != null) {
                // Continue with the application info request on the client's network executor
                final Cloud9DIALClient client = (Cloud9DIALClient) mCallback.dialClient;
                final DeviceDescriptionCallback appInfoCallback = new DeviceDescriptionCallback(mCallback, deviceName,
                        applicationUrl);
                // Uses the client's metrics factory, not this request's.
                final DIALAppInfoRequest appInfoRequest = new DIALAppInfoRequest(client.mMetricsFactory);
                appInfoRequest.mDialServiceUrl = applicationUrl;
                appInfoRequest.mAppName = client.mApplicationName;
                appInfoRequest.mCallback = appInfoCallback;
                // The follow-up runs asynchronously; run returns without waiting for it.
                client.mNetworkExecutor.execute(appInfoRequest);
            }
        } catch (final IOException e) {
            // Reached when getInputStream fails, for example on an unreachable device or an HTTP
            // error status.
            LOGGER.error("Exception while reading device response", e);
            mMetricsFactory.publishRequestTimeMetric(System.currentTimeMillis() - startTime,
                    DeviceDescriptionRequest.class.getSimpleName());
            mMetricsFactory.publishErrorMetric(DeviceDescriptionRequest.class.getSimpleName(), true);
            publishRuntimeExceptionMetric(false);
        } catch (final RuntimeException e) {
            // Runtime exceptions are reported with their own metric
            LOGGER.error("Error during request", e);
            mMetricsFactory.publishRequestTimeMetric(System.currentTimeMillis() - startTime,
                    DeviceDescriptionRequest.class.getSimpleName());
            mMetricsFactory.publishErrorMetric(DeviceDescriptionRequest.class.getSimpleName(), true);
            publishRuntimeExceptionMetric(true);
        } finally {
            // Runs on every path once a connection object exists.
            connection.disconnect();
        }
    }

    /**
     * Publishes 1 or 0 under a name built from the class name and RuntimeExceptionDuringRequest,
     * so clean runs also leave a zero sample.
     */
    public final void publishRuntimeExceptionMetric(final boolean hasException) {
        final String metricName = MetricsFactory.buildMetricName(
                DeviceDescriptionRequest.class.getSimpleName(),
                "RuntimeExceptionDuringRequest");
        mMetricsFactory.publishCountMetric(hasException ? 1 : 0, metricName);
    }
}
