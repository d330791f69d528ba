/*
 * Calls the prediction service's getNavigationPredictions endpoint with a POST whose body is the
 * JSON-serialised request, and parses the reply into a NavigationPredictionList. Address, region,
 * role, service name and the auth flag are set by the constructors and may be replaced by
 * updateConfig. Both updateConfig and getNavigationPredictions are synchronized on the instance,
 * so a call sees one consistent configuration and an update waits for a call in progress. The auth
 * flag picks either a SigV4-signed connection or a device-token connection over TLS.
 */
package com.amazon.cloud9.predictions;

import com.amazon.cloud9.auth.SignedHttpUrlConnectionBuilder;
import com.amazon.cloud9.jackson.ImmutableObjectMapper;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.cloud9.net.AuthenticatedURLConnectionBuilder;
import com.amazon.cloud9.net.InstrumentedAuthenticatedURLConnection;
import com.amazon.cloud9.net.WebServiceCaller;
import com.amazon.cloud9.webdata.WebDataServiceClient;
import com.amazonaws.http.HttpMethodName;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultPredictionsServiceClient implements PredictionsServiceClient {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultPredictionsServiceClient.class);

    /**
     * Shared by all instances; unknown response fields are ignored instead of failing, and the
     * module adds the prediction-list deserializer.
     */
    private static final ObjectMapper MAPPER = new ImmutableObjectMapper.Builder()
            .withFeature(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .withModule(NavigationPredictionListDeserializer.MODULE)
            .build();

    /**
     * One caller, shared by all instances, that posts and parses the response as
     * NavigationPredictionList.
     */
    private static final WebServiceCaller<NavigationPredictionList> NAVIGATION_PREDICTIONS_CALLER =
            new WebServiceCaller<>(NavigationPredictionList.class, MAPPER);

    private InetSocketAddress address;
    private String region;
    private String roleArn;
    private String serviceName;
    private boolean isAuthEnabled;

    public DefaultPredictionsServiceClient(
            final InetSocketAddress address,
            String serviceName,
            final String roleArn,
            final String region,
            boolean isAuthEnabled
    ) {
        this.address = address;
        this.region = region;
        this.roleArn = roleArn;
        this.serviceName = serviceName;
        this.isAuthEnabled = isAuthEnabled;
    }

    public DefaultPredictionsServiceClient(
            final String host,
            final int port,
            String serviceName,
            final String roleArn,
            final String region,
            boolean isAuthEnabled
    ) {
        // createUnresolved does no DNS lookup here, so an unreachable host is not detected at
        // construction.
        this(InetSocketAddress.createUnresolved(host, port), serviceName, roleArn, region, isAuthEnabled);
    }

    /*
     * Update configuration values for the client
     */
    public synchronized void updateConfig(
            final String host,
            final int port,
            String serviceName,
            final String roleArn,
            final String region,
            boolean isAuthEnabled
    ) {
        // A new unresolved address, as in the constructor; the next call uses all these values.
        this.address = InetSocketAddress.createUnresolved(host, port);
        this.region = region;
        this.roleArn = roleArn;
        this.serviceName = serviceName;
        this.isAuthEnabled = isAuthEnabled;
    }

    @Override
    public synchronized WebDataServiceClient.WebResponse<NavigationPredictionList> getNavigationPredictions(final PredictionsRequest request)
            throws JsonGenerationException, JsonMappingException, IOException, Exception {
        InstrumentedAuthenticatedURLConnection connection;
        if (isAuthEnabled) {
            LOG.debug("getNavigationPredictions using SigV4 Auth");
            // Signing needs the body up front, so the request is serialised here and again when
            // posting below; both must give the same bytes.
            connection = new SignedHttpUrlConnectionBuilder<>(roleArn, serviceName)
                    .withAddress(address)
                    .withHttpMethod(HttpMethodName.POST)
                    .withRegionName(region)
                    .withResourcePath("getNavigationPredictions")
                    .withBody(MAPPER.writeValueAsBytes(request))
                    .withUsageTag(UsageTag.PREDICTIONS_SERVICE)
                    .build();
        } else {
            LOG.debug("getNavigationPredictions using Device Auth Token");
            // The device-token path takes no role, region or method, and always uses TLS.
            connection = new AuthenticatedURLConnectionBuilder()
                    .withAddress(address)
                    .withPath("getNavigationPredictions")
                    .withUsageTag(UsageTag.PREDICTIONS_SERVICE)
                    .withTls(true)
                    .build();
        }

        // Both branches post the same serialised request through the shared caller.
        return NAVIGATION_PREDICTIONS_CALLER.makePostRequest(connection, MAPPER.writeValueAsBytes(request));
    }
}
