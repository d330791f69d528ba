/*
 * Implements the web data client over HTTP against one fixed socket address: two GET calls fetch
 * trending and suggested pages, and one POST sends feedback on a trending page. All calls share
 * one static ObjectMapper, which parses both response types and serializes the feedback body.
 * There is one static WebServiceCaller for each response type. Both GET calls build the same
 * headers and query arguments from the fields that every WebDataRequest has.
 */
package com.amazon.cloud9.webdata;

import com.amazon.cloud9.jackson.ImmutableObjectMapper;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.cloud9.net.WebServiceCaller;
import com.amazon.cloud9.provider.TrendingPagesContentStore;
import com.amazon.cloud9.webdata.model.GetSuggestedPagesRequest;
import com.amazon.cloud9.webdata.model.GetSuggestedPagesResponse;
import com.amazon.cloud9.webdata.model.GetSuggestedPagesResponseDeserializer;
import com.amazon.cloud9.webdata.model.GetTrendingPagesRequest;
import com.amazon.cloud9.webdata.model.GetTrendingPagesResponse;
import com.amazon.cloud9.webdata.model.GetTrendingPagesResponseDeserializer;
import com.amazon.cloud9.webdata.model.UrlFeedbackRequest;
import com.amazon.cloud9.webdata.model.WebDataRequest;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * HTTP-based WebDataServiceClient implementation that makes JSON requests and
 * handles responses.
 */
public class DefaultWebDataServiceClient implements WebDataServiceClient {
    /**
     * Ignoring unknown properties lets responses that carry extra JSON fields still parse. The two
     * modules register the custom deserializers for the trending and suggested page responses.
     */
    private static final ObjectMapper MAPPER = new ImmutableObjectMapper.Builder()
            .withFeature(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
                    false)
            .withModule(GetSuggestedPagesResponseDeserializer.MODULE)
            .withModule(GetTrendingPagesResponseDeserializer.MODULE)
            .build();

    private static final WebServiceCaller<GetTrendingPagesResponse>
            TRENDING_PAGES_CALLER = new WebServiceCaller<GetTrendingPagesResponse>(
                    GetTrendingPagesResponse.class, MAPPER);

    /**
     * Typed Void because the feedback endpoint's response body is not read into a model.
     */
    private static final WebServiceCaller<Void>
            TRENDING_FEEDBACK_CALLER = new WebServiceCaller<Void>(
                    Void.class, MAPPER);

    private static final WebServiceCaller<GetSuggestedPagesResponse>
            SUGGESTED_PAGES_CALLER = new WebServiceCaller<GetSuggestedPagesResponse>(
                    GetSuggestedPagesResponse.class, MAPPER);

    /**
     * Every call goes to this address, and only the endpoint name differs between calls.
     */
    private final InetSocketAddress address;

    public DefaultWebDataServiceClient(InetSocketAddress address) {
        this.address = address;
    }

    @Override
    public WebResponse<GetTrendingPagesResponse> getTrendingPages(
            GetTrendingPagesRequest request)
            throws Exception {
        Map<String, String> headers = getHeaders(request);
        Map<String, String> queryArgs = getQueryArgs(request);
        return TRENDING_PAGES_CALLER.makeGetRequest(
                address,
                true,
                "get-trending-pages",
                headers,
                queryArgs,
                UsageTag.TRENDING_PAGES);
    }

    @Override
    public WebResponse<GetSuggestedPagesResponse> getSuggestedPages(
            GetSuggestedPagesRequest request) throws Exception {
        Map<String, String> headers = getHeaders(request);
        Map<String, String> queryArgs = getQueryArgs(request);
        return SUGGESTED_PAGES_CALLER.makeGetRequest(
                address,
                true,
                "get-suggested-pages",
                headers,
                queryArgs,
                UsageTag.SUGGESTED_PAGES);
    }

    @Override
    public WebResponse<Void> postFeedbackForTrendingPage(String url,
            String locale, TrendingPagesContentStore.UserFeedback feedback) throws Exception {
        UrlFeedbackRequest body = new UrlFeedbackRequest();
        body.setFeature("trending");
        body.setLocale(locale);
        body.setUrl(url);

        // Converts the feedback enum to the wire strings, so NOT_INTERESTING is sent as "dislike".
        // Any other constant throws before a request is built.
        switch (feedback) {
        case INAPPROPRIATE:
            body.setFeedback("inappropriate");
            break;
        case LIKE:
            body.setFeedback("like");
            break;
        case NOT_INTERESTING:
            body.setFeedback("dislike");
            break;
        default:
            throw new IllegalArgumentException("Unexpected feedback " + feedback);
        }

        // The body is serialized with the same mapper, so its field names follow that mapper's
        // settings.
        return TRENDING_FEEDBACK_CALLER.makePostRequest(
                address,
                true,
                "send-url-feedback",
                UsageTag.TRENDING_PAGES,
                MAPPER.writeValueAsBytes(body));
    }

    private Map<String, String> getHeaders(WebDataRequest request) {
        final Map<String, String> headers = new HashMap<String, String>();
        // If-None-Match carries the request's entity tag for a conditional GET. An empty
        // Accept-Encoding value asks for an unencoded response under HTTP rules.
        headers.put("If-None-Match", request.getIfNoneMatch());
        headers.put("Accept-Encoding", "");
        return headers;
    }

    /**
     * These three query arguments are sent on both GET endpoints. Only the endpoint name tells the
     * two calls apart.
     */
    private Map<String, String> getQueryArgs(WebDataRequest request) {
        final Map<String, String> queryArgs = new HashMap<String, String>();
        queryArgs.put("locale", request.getLocale());
        queryArgs.put("browserAppVersion", request.getBrowserAppVersion());
        queryArgs.put("deviceType", request.getDeviceType());
        return queryArgs;
    }
}
