package com.amazon.components.summarizer;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.components.summarizer.SummarizationDriver$Callback;

import java.util.Optional;

/**
 * Helpers for page summarization: error handling and recording of summarization request metrics.
 */
public final class SummarizationDriver {
    /**
     * Reports a failure to extract the page content to the handler and records it as a
     * summarization request error.
     */
    public static void onContentExtractionError(
            SummarizationDriver$Callback handler, int clientRequestId, String url) {
        // The handler hears about the failure before the metric is recorded. Content extraction
        // failures always report error code 0.
        handler.onSummarizationRequestError(clientRequestId, 0);
        // Empty content, an empty request ID and a latency of -1.0 make the recorder leave out the
        // size, RequestId and Latency fields.
        recordSummarizationRequestMetricWithUrl(url, "", "", -1.0 /* latency */, Optional.of(0));
    }

    /**
     * Records one SummarizationRequest metric per call, and url must be non-null. Url and
     * ErrorType fields are added only when errorCode is present.
     */
    public static void recordSummarizationRequestMetricWithUrl(String url, String content,
            String requestId, double latencyInMs, Optional<Integer> errorCode) {
        NativeMetrics metric;
        metric = Metrics.newInstance("SummarizationRequest");
        String pageUrl = url;
        // For a simplified page, the Domain comes from its decoded "url=" parameter, e.g.
        // "...?url=https%3A%2F%2Fa.com%2Fx" gives host "a.com". With nothing after "url=", no
        // Domain is logged.
        if (url.contains("chrome-distiller")) {
            metric.addCount("IsSimplifiedPage", 1, Unit.NONE);
            // Simplified pages carry the original page URL in their "url=" parameter.
            if (url.contains("url=") && !url.endsWith("url=")) {
                // Only the text between the first and any second "url=" is kept.
                String sourceUrl = url.split("url=")[1];
                sourceUrl = Uri.decode(sourceUrl);
                pageUrl = sourceUrl;
            } else {
                pageUrl = null;
            }
        }
        String host = (pageUrl != null) ? Uri.parse(pageUrl).getHost() : null;
        // Log the domain to the metric.
        if (host != null) {
            metric.addProperty("Domain", host);
        }
        // Log the size of the request to the metric.
        if (!TextUtils.isEmpty(content)) {
            // Integer division, so content under 1024 bytes is recorded as 0 KiB.
            metric.addCount("ContentSizeKiB", content.getBytes().length / 1024,
                            Unit.KIBIBYTE);
        }
        // Log the requestId of the request to the metric.
        if (!TextUtils.isEmpty(requestId)) {
            metric.addProperty("RequestId", requestId);
        }
        // Log the latency of the request to the metric.
        if (latencyInMs != -1.0) {
            metric.addTime("Latency", latencyInMs);
        }
        // Errors are recorded with their type and the requested URL.
        if (errorCode.isPresent()) {
            metric.addCount("ErrorType_" + errorCode.get(), 1, Unit.NONE);
            // Errors carry the raw requested URL, not the decoded source URL.
            metric.addProperty("Url", url);
        }

        // Close the metric.
        metric.close();
    }
}
