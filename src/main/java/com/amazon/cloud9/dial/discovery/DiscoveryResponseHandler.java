/*
 * Runs on the callback executor for each received datagram and parses its SSDP headers. A DIAL
 * response carrying both LOCATION and USN queues a DeviceDescriptionRequest on the client's
 * network executor and records a parse-error count of 0. A wrong search target or a missing header
 * is logged and counted as 1.
 */
package com.amazon.cloud9.dial.discovery;

import com.amazon.cloud9.dial.Cloud9DIALClient;
import com.amazon.cloud9.dial.DeviceDescriptionCallback;
import com.amazon.cloud9.dial.metrics.MetricsFactory;
import com.amazon.cloud9.dial.requests.DeviceDescriptionRequest;

import java.util.concurrent.Executor;

/**
 * Parses a discovery response and requests the description of the responding device
 */
public final class DiscoveryResponseHandler implements Runnable {

    public final DatagramReceiverDelegate delegate;
    public final String response;

    public DiscoveryResponseHandler(DatagramReceiverDelegate delegate, String response) {
        this.delegate = delegate;
        this.response = response;
    }

    @Override
    public void run() {
        DIALDiscoveryProvider provider = delegate.provider;
        // Splitting on \n alone leaves a trailing \r on each line of a CRLF response, but the trim
        // applied to each line removes it.
        String[] lines = response.trim().split("\\n");
        String searchTarget = null;
        String location = null;
        String usn = null;

        // Each header line is "NAME: value"
        for (int i = 0; i < lines.length; i++) {
            // Only the first token after the header name is kept. For example, "ST:
            // urn:dial-multiscreen-org:service:dial:1" gives header "ST:" and that URN, but a
            // value containing spaces is cut at the first space.
            String[] parts = lines[i].trim().split("\\s+");
            // An empty line, or a header written with no space after its colon, yields a single
            // part and is skipped. The status line splits but matches no header.
            if (parts.length >= 2) {
                String header = parts[0];
                String value = parts[1];
                // Header names match case-insensitively, colon included; a header repeated later
                // overwrites the earlier value.
                if ("LOCATION:".equalsIgnoreCase(header)) {
                    location = value;
                } else if ("USN:".equalsIgnoreCase(header)) {
                    usn = value;
                } else if ("ST:".equalsIgnoreCase(header)) {
                    searchTarget = value;
                }
            }
        }

        // ST is checked first, so a non-DIAL response counts as a parse error even when it has
        // LOCATION and USN. Calling equals on the constant also covers an absent ST.
        if (!"urn:dial-multiscreen-org:service:dial:1".equals(searchTarget)) {
            DIALDiscoveryProvider.LOGGER.error(
                    "Error parsing DIAL Discovery Response - search target was incorrect");
            provider.mMetricsFactory.publishCountMetric(1,
                    MetricsFactory.buildMetricName("DiscoveryProvider", "ParseError"));
            return;
        }

        // Both values are needed: the request fetches the description from LOCATION, and the
        // callback keys the device by USN.
        if (location != null && usn != null) {
            provider.mMetricsFactory.publishCountMetric(0,
                    MetricsFactory.buildMetricName("DiscoveryProvider", "ParseError"));
            Cloud9DIALClient client = provider.mDiscoveryHandler.client;
            Executor networkExecutor = client.mNetworkExecutor;
            DeviceDescriptionCallback callback = new DeviceDescriptionCallback(client, location, usn);
            // Metrics for the request go to the client's factory, not the provider's.
            DeviceDescriptionRequest request = new DeviceDescriptionRequest(client.mMetricsFactory);
            request.mDeviceLocation = location;
            request.mCallback = callback;
            // The fetch runs on the network executor; this handler returns without waiting for it.
            networkExecutor.execute(request);
            return;
        }

        // Reached only when ST matched but LOCATION or USN was missing.
        DIALDiscoveryProvider.LOGGER.error(
                "Error parsing DIAL Discovery Response - missing required headers");
        provider.mMetricsFactory.publishCountMetric(1,
                MetricsFactory.buildMetricName("DiscoveryProvider", "ParseError"));
    }
}
