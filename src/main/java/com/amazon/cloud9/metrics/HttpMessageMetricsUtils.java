package com.amazon.cloud9.metrics;

import com.amazon.cloud9.metrics.MetricsConstants.CountKey;
import com.amazon.cloud9.metrics.MetricsConstants.PropertyKey;
import com.amazon.coral.metrics.Metrics;

import java.util.HashMap;
import java.util.Map;

import javax.measure.unit.NonSI;
import javax.measure.unit.Unit;

import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper methods for inspecting HTTP request and response messages and recording
 * metrics related to them.
 */
public class HttpMessageMetricsUtils {
    private static final Logger LOG = LoggerFactory.getLogger(HttpMessageMetricsUtils.class);

    /**
     * Map of integer values of the first digit of the HTTP status code mapped to
     * their corresponding count type.
     */
    public static final Map<Integer, String> STATUS_CODE_GROUP_SUFFIX = new HashMap<Integer, String>();

    static {
        // The key is the status code divided by 100. For example, 404 / 100 = 4 gives
        // ".ClientError".
        STATUS_CODE_GROUP_SUFFIX.put(1, ".Informational");
        STATUS_CODE_GROUP_SUFFIX.put(2, ".Success");
        STATUS_CODE_GROUP_SUFFIX.put(3, ".Redirection");
        STATUS_CODE_GROUP_SUFFIX.put(4, ".ClientError");
        STATUS_CODE_GROUP_SUFFIX.put(5, ".ServerError");
    }

    private static final String UNKNOWN_STATUS_CODE_GROUP_SUFFIX = ".Unknown";

    public static final String ROS_HEADER = "X-Amazon-Optimized";
    public static final String ROS_TREATMENT_HEADER = "X-Amazon-Optimization-Treatment";

    /**
     * Add basic information about the request to the current {@link Metrics} object.
     *
     * @param request The request to inspect for metrics info.
     */
    public static void recordRequestMetrics(final Metrics metrics, final HttpRequest request) {
        // The URI is recorded exactly as the request carries it.
        metrics.addProperty(PropertyKey.Url.name(), request.getUri());

        String referer = request.getHeader("Referer");
        if (referer == null) {
            // A missing Referer is recorded as an empty string, so the property is always present.
            referer = "";
        }
        metrics.addProperty(PropertyKey.Referer.name(), referer);

        // Only the presence of these headers is counted; their values are never recorded.
        if (request.containsHeader("Cookie")) {
            metrics.addCount(CountKey.CookieSet.name(), 1.0, Unit.ONE);
        }

        if (request.containsHeader("Authorization")) {
            metrics.addCount(CountKey.AuthorizationSet.name(), 1.0, Unit.ONE);
        }

        // A preflight is counted only when all three headers are present.
        if (request.containsHeader("Origin")
                && request.containsHeader("Access-Control-Request-Method")
                && request.containsHeader("Access-Control-Request-Headers")) {
            metrics.addCount(CountKey.CORSPreflightHeaderSet.name(), 1.0, Unit.ONE);
        }
    }

    /**
     * Add basic information about the response to the current {@link Metrics} object.
     *
     * @param response The response to inspect for metrics info.
     */
    public static void recordResponseMetrics(final Metrics metrics, final HttpResponse response) {
        int responseCode = response.getStatus().getCode();
        // Each response adds two counts: the exact code and its group. For example, 404 yields
        // "HttpStatusCode.404" and "HttpStatusCode.ClientError".
        metrics.addCount(CountKey.HttpStatusCode.name() + "." + responseCode, 1.0, Unit.ONE);
        String responseGroupSuffix = STATUS_CODE_GROUP_SUFFIX.get(responseCode / 100);
        // Codes outside 100–599, such as 99 or 600, fall into ".Unknown".
        metrics.addCount(CountKey.HttpStatusCode.name()
                + (responseGroupSuffix == null ? UNKNOWN_STATUS_CODE_GROUP_SUFFIX : responseGroupSuffix),
                1.0, Unit.ONE);

        final String optimizedHeader = response.getHeader(ROS_HEADER);
        final String treatmentHeader = response.getHeader(ROS_TREATMENT_HEADER);
        // A non-numeric optimization header aborts the whole block, so the treatment property is
        // also skipped for that response.
        try {
            if (optimizedHeader != null) {
                metrics.addCount(CountKey.OptimizationGain.name(), Integer.parseInt(optimizedHeader), NonSI.BYTE);
            }

            if (treatmentHeader != null) {
                metrics.addProperty(PropertyKey.OptimizationTreatment.name(), treatmentHeader);
            }
        } catch (final NumberFormatException e) {
            // not fatal, just log
            LOG.warn("Error recording metrics for " + ROS_HEADER, e);
        }

        final String contentType = response.getHeader("Content-Type");
        // Only the media type before the first ';' is kept, for example "text/html; charset=UTF-8"
        // becomes "text/html". A missing header is recorded as "NONE".
        metrics.addProperty(PropertyKey.ContentType.name(), (contentType != null ? contentType.split(";")[0] : "NONE"));

        final String cacheControl = response.getHeader("Cache-Control");
        // The full Cache-Control value is kept, and a missing header is recorded as "NONE".
        metrics.addProperty(PropertyKey.CacheControl.name(), (cacheControl == null ? "NONE" : cacheControl));
    }
}
