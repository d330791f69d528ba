/*
 * Launches a named application on a remote DIAL device by POSTing to the device's service URL plus
 * the app name. The device's friendly name goes URL-encoded in the query, and the optional
 * additional data is the body. run works in three stages: opening the connection, writing the body
 * and reading the response code. Any failure in a stage ends the request: it logs, publishes the
 * elapsed time and error metrics, and posts an error Runnable to the callback executor. A 200 or
 * 201 response instead posts a launch Runnable carrying the code and, for 201, the LOCATION
 * header.
 */
package com.amazon.cloud9.dial.requests;

import com.amazon.cloud9.dial.metrics.MetricsFactory;
import com.amazon.cloud9.dial.server.AppInfo;
import com.amazon.cloud9.dial.server.DIALDeviceInfo;
import com.amazon.slate.browser.AppLaunchCallback;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles launching an Application on a remote device.
 */
public final class AppLaunchRequest extends DIALRequestBase {

    public static final Logger LOGGER = LoggerFactory.getLogger(AppLaunchRequest.class
            .getSimpleName());

    public final DIALDeviceInfo mDeviceInfo;
    public final AppInfo mAppInfo;
    /**
     * Never null, because the constructor turns null into an empty string; run relies on this when
     * it calls isEmpty.
     */
    public final String mAdditionalData;
    /**
     * Both outcome Runnables are executed here, so callback work runs on this executor rather than
     * on the thread running the request.
     */
    public final Executor mCallbackExecutor;
    public final AppLaunchCallback mCallback;

    /**
     * AppLaunchRequest constructor.
     * @param deviceInfo Discovered remote device to control.
     * @param additionalData Additional data for application being launched.
     * @param callbackExecutor Executor on which to execute the callback handler.
     * @param metricsFactory MetricsFactory to capture information on this request.
     * @param callback Callback handler for events thrown by this request.
     */
    public AppLaunchRequest(
            final DIALDeviceInfo deviceInfo,
            final String additionalData,
            final ExecutorService callbackExecutor,
            final MetricsFactory metricsFactory,
            final AppLaunchCallback callback) {

        super(metricsFactory);

        // Read once at construction, so deviceInfo must be non-null, and a later reassignment of
        // deviceInfo.mAppInfo is not seen by this request.
        mAppInfo = deviceInfo.mAppInfo;
        mDeviceInfo = deviceInfo;
        mAdditionalData = additionalData == null ? "" : additionalData;
        mCallbackExecutor = callbackExecutor;
        mCallback = callback;
    }

    /**
     * Posts an error callback with the given exception.
     * @param e Exception causing the error.
     */
    public void postErrorCallback(final Exception e) {
        // The posted Runnable records a discovery error histogram and calls displayError on the
        // activity held by the callback.
        mCallbackExecutor.execute(new AppLaunchRequest$1(this, e));
    }

    /**
     * Helper to publish a runtime exception metric for this class.
     * @param name Name of the place the runtime exception occurred.
     * @param value Whether or not there has been an error.
     */
    public void publishRuntimeExceptionMetric(final String name, final boolean value) {
        // Records a count of 1 or 0 under InstantShare.DIAL.AppLaunchRequest.<name>; for example,
        // "RuntimeExceptionConnection" with true gives a count of 1.
        mMetricsFactory.publishCountMetric(value ? 1 : 0,
                MetricsFactory.buildMetricName("AppLaunchRequest", name));
    }

    /**
     * Executes an AppLaunchRequest.
     */
    @Override
    public void run() {
        HttpURLConnection connection = null;
        String additionalData = mAdditionalData;
        DIALDeviceInfo deviceInfo = mDeviceInfo;

        Logger LOGGER = AppLaunchRequest.LOGGER;
        // Store the current system time in milliseconds (UTC)
        long startTime = System.currentTimeMillis();

        // Attempt to establish a connection to the Remote Device
        try {
            String serviceUrl = deviceInfo.mServiceUrl;
            // Ensures a slash before the app name, so ".../apps" becomes ".../apps/", while a URL
            // already ending in a slash is left as it is.
            if (!serviceUrl.endsWith("/")) {
                serviceUrl += "/";
            }

            // URL-encoding keeps spaces and symbols valid in the query, so "Living Room" becomes
            // "Living+Room". A null friendly name makes encode throw, and the RuntimeException
            // branch catches it.
            String postString = "friendlyName="
                + URLEncoder.encode(deviceInfo.mFriendlyName, "UTF-8");
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(serviceUrl);
            urlBuilder.append(mAppInfo.mName);
            urlBuilder.append("?");
            urlBuilder.append(postString);

            // The result is service URL, app name, then ?friendlyName=<encoded>. A malformed
            // result throws MalformedURLException, an IOException handled by the first catch.
            URL url = new URL(urlBuilder.toString());

            // openConnection does not contact the device yet; the exchange happens when the output
            // stream or the response code is requested below.
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            // Required before getOutputStream, which is always called below, even when the body is
            // empty.
            connection.setDoOutput(true);

            // An empty body is announced with Content-Length 0; otherwise the data is sent as
            // plain text, and no length header is set here.
            if (additionalData.isEmpty()) {
                connection.setRequestProperty("Content-Length", "0");
            } else {
                connection.setRequestProperty("Content-Type", "text/plain");
            }

        } catch (IOException ex) {
            LOGGER.error("Error establishing connection", ex);
            // connection is still null if the failure happened before or inside openConnection,
            // for example an encoding or URL error.
            if (connection != null) {
                connection.disconnect();
            }
            MetricsFactory metricsFactory = mMetricsFactory;
            long endTime = System.currentTimeMillis();
            long timeSpan = endTime - startTime;
            metricsFactory.publishRequestTimeMetric(timeSpan, "AppLaunchRequest");
            metricsFactory.publishErrorMetric("AppLaunchRequest", true);
            // Recorded as 0 here and as 1 in the RuntimeException branch, so the
            // RuntimeExceptionConnection histogram separates unchecked failures from checked ones.
            publishRuntimeExceptionMetric("RuntimeExceptionConnection", false);
            postErrorCallback(ex);

            return;
        } catch (RuntimeException ex) {
            // Same cleanup and metrics as the IOException branch except for the runtime flag; it
            // covers, for example, a NullPointerException from a null service URL or friendly
            // name.
            LOGGER.error("Error establishing connection", ex);
            if (connection != null) {
                connection.disconnect();
            }
            MetricsFactory metricsFactory = mMetricsFactory;
            long endTime = System.currentTimeMillis();
            long timeSpan = endTime - startTime;
            metricsFactory.publishRequestTimeMetric(timeSpan, "AppLaunchRequest");
            metricsFactory.publishErrorMetric("AppLaunchRequest", true);
            publishRuntimeExceptionMetric("RuntimeExceptionConnection", true);
            postErrorCallback(ex);

            return;
        }

        // Reached only after the connection stage succeeds, so each request that gets this far
        // adds a 0 sample to this histogram.
        publishRuntimeExceptionMetric("RuntimeExceptionConnection", false);

        // Opening the output stream connects to the device. Closing the writer flushes and closes
        // the wrapped streams, including the connection's output stream.
        try (OutputStream out = new BufferedOutputStream(connection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
            // The body is the additional data encoded as UTF-8; when it is empty, nothing is
            // written.
            writer.write(additionalData);
            writer.flush(); // Commit data send over the connection.
        } catch (IOException ex) {
            LOGGER.error("Error sending app start request", ex);
            // connection is non-null here, because the first stage returned on every failure.
            connection.disconnect();
            MetricsFactory metricsFactory = mMetricsFactory;
            long endTime = System.currentTimeMillis();
            long timeSpan = endTime - startTime;
            metricsFactory.publishRequestTimeMetric(timeSpan, "AppLaunchRequest");
            mMetricsFactory.publishErrorMetric("AppLaunchRequest", true);
            publishRuntimeExceptionMetric("RuntimeExceptionOutputStream", false);
            postErrorCallback(ex);

            return;
        } catch (RuntimeException ex) {
            LOGGER.error("Error sending app start request", ex);
            connection.disconnect();
            MetricsFactory metricsFactory = mMetricsFactory;
            long endTime = System.currentTimeMillis();
            long timeSpan = endTime - startTime;
            metricsFactory.publishRequestTimeMetric(timeSpan, "AppLaunchRequest");
            mMetricsFactory.publishErrorMetric("AppLaunchRequest", true);
            publishRuntimeExceptionMetric("RuntimeExceptionOutputStream", true);
            postErrorCallback(ex);

            return;
        }

        // The body was sent without error; the flag is recorded as 0, as after the connection
        // stage.
        publishRuntimeExceptionMetric("RuntimeExceptionOutputStream", false);

        // Send the request.
        int responseCode;

        try {
            // getResponseCode blocks until the device answers; an unreadable response surfaces as
            // IOException.
            responseCode = connection.getResponseCode();

            // Only 200 and 201 count as success. Any other code, for example 404, becomes a
            // DIALServiceException whose message is the code and the reason phrase, such as "404
            // Not Found".
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_CREATED) {
                StringBuilder serviceError = new StringBuilder();
                serviceError.append(responseCode);
                serviceError.append(" ");
                serviceError.append(connection.getResponseMessage());
                MetricsFactory metricsFactory = mMetricsFactory;
                long endTime = System.currentTimeMillis();
                long timeSpan = endTime - startTime;

                metricsFactory.publishRequestTimeMetric(timeSpan, "AppLaunchRequest");
                // The Error flag is 0 because the transport worked; the rejection is recorded
                // instead as an ErrorResponse count of 1 just below.
                mMetricsFactory.publishErrorMetric("AppLaunchRequest", false);
                mMetricsFactory.publishCountMetric(1,
                        MetricsFactory.buildMetricName("AppLaunchRequest",
                                "ErrorResponse"));
                publishRuntimeExceptionMetric("RuntimeExceptionResponseParsing", false);
                postErrorCallback(new DIALServiceException(serviceError.toString()));

                return;
            } else {

                String appInstanceId;
                if (responseCode == HttpURLConnection.HTTP_CREATED) {
                    // With 201, the instance id is the LOCATION header, or empty if the header is
                    // absent; a 200 response always gives an empty id.
                    appInstanceId = connection.getHeaderField("LOCATION") != null ? connection.getHeaderField("LOCATION") : "";
                } else {
                    appInstanceId = "";
                }

                MetricsFactory metricsFactory = mMetricsFactory;
                long endTime = System.currentTimeMillis();
                long timeSpan = endTime - startTime;

                metricsFactory.publishRequestTimeMetric(timeSpan, "AppLaunchRequest");
                mMetricsFactory.publishErrorMetric("AppLaunchRequest", false);
                mMetricsFactory.publishCountMetric(0,
                        MetricsFactory.buildMetricName("AppLaunchRequest",
                                "ErrorResponse"));
                // Posts the launch-type Runnable with the response code and instance id, before
                // the last runtime-exception metric is published.
                mCallbackExecutor.execute(new AppLaunchRequest$1(this,
                        responseCode, appInstanceId));
                publishRuntimeExceptionMetric("RuntimeExceptionResponseParsing", false);

                return;
            }
        } catch (IOException ex) {
            // Failures in this stage also post the error callback. The finally block below
            // disconnects on every exit from this stage, including both returns above.
            LOGGER.error("Error parsing response", ex);
            MetricsFactory metricsFactory = mMetricsFactory;
            long endTime = System.currentTimeMillis();
            long timeSpan = endTime - startTime;
            metricsFactory.publishRequestTimeMetric(timeSpan, "AppLaunchRequest");
            metricsFactory.publishErrorMetric("AppLaunchRequest", true);
            publishRuntimeExceptionMetric("RuntimeExceptionResponseParsing", false);
            postErrorCallback(ex);

            return;
        } catch (RuntimeException ex) {
            LOGGER.error("Error parsing response", ex);
            MetricsFactory metricsFactory = mMetricsFactory;
            long endTime = System.currentTimeMillis();
            long timeSpan = endTime - startTime;
            metricsFactory.publishRequestTimeMetric(timeSpan, "AppLaunchRequest");
            metricsFactory.publishErrorMetric("AppLaunchRequest", true);
            publishRuntimeExceptionMetric("RuntimeExceptionResponseParsing", true);
            postErrorCallback(ex);

            return;
        } finally {
            connection.disconnect();
        }
    }
}
