package com.amazon.cloud9.pageprofile;

import com.amazon.cloud9.net.URLNormalizationRuleset;
import com.amazon.cloud9.net.URLTransform;
import com.amazon.cloud9.net.URLUtils;
import com.amazon.cloud9.pageprofile.Constants.AttributeName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for encoding and decoding page profile requests and responses.
 */
public class PageProfileUtils {

    private static final Logger log = LoggerFactory.getLogger(PageProfileUtils.class);

    private static final ObjectMapper MAPPER = new ObjectMapper() {
        {
            configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            enableDefaultTyping();
            enableDefaultTyping(DefaultTyping.NON_FINAL, JsonTypeInfo.As.WRAPPER_OBJECT);
        }
    };

    private PageProfileUtils() { }

    /**
     * De-serialize a json response byte array from page profile service into
     * a {@link PageProfile}.
     *
     * @param responseContent
     *              response from the PageProfile Server that contains information
     *              about a {@code PageProfile}
     * @return the page profile or null if the response is malformed
     */
    public static PageProfile decodePageProfileResponse(byte[] responseContent) {
        // Attempt to de-serialize json response into page profile.
        PageProfile pageProfile;
        try {
            pageProfile = MAPPER.readValue(responseContent, PageProfile.class);
        } catch (Exception e) {
            log.warn("Discarding malformed page-profile response: " + e.getMessage());
            pageProfile = null;
        }

        return pageProfile;
    }

    /**
     * De-serialize a json response byte array from the rules service into a
     * {@link URLNormalizationRuleset}.
     *
     * @param responseContent
     *              response from the rules service
     * @return the normalization ruleset or null if unable to decode response
     */
    public static URLTransform decodeRulesetResponse(byte[] responseContent) {
        // Attempt to de-serialize json response into normalization ruleset.
        URLTransform normalizationRuleset;
        try {
            normalizationRuleset = MAPPER.readValue(responseContent, URLNormalizationRuleset.class);
        } catch (Exception e) {
            log.warn("Discarding malformed normalization ruleset response: " + e.getMessage());
            normalizationRuleset = null;
        }

        return normalizationRuleset;
    }

    public static HttpResponse createNotFoundResponse() {
        return new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.NOT_FOUND);
    }

    /**
     * Encodes a {@link PageProfile} as a JSON {@code HttpResponse}.
     */
    public static HttpResponse encodePageProfileResponse(PageProfile pageProfile, HttpRequest request,
                                                         DevicePageProfileRules devicePageProfileRules) {
        HttpResponse response = null;
        if (pageProfile == null) {
            response = createNotFoundResponse();
        } else {
            String responseFilters = request.getHeader("X-Amazon-Page-Profile-Filter");
            // Get all the response filters based on the white list.
            List<AttributeName> responseFilterList =
                    decodeResponseFilters(responseFilters, devicePageProfileRules);

            if (responseFilterList.isEmpty()) {
                response = new DefaultHttpResponse(HttpVersion.HTTP_1_1,
                        HttpResponseStatus.NOT_FOUND);
            } else {
                try {
                    PageProfile toSend = new PageProfile(pageProfile, responseFilterList);
                    if ((toSend.getAttributes() != null) && (!toSend.getAttributes().isEmpty())) {
                        byte[] responseContent = encodePageProfile(toSend);
                        response = createResponse(request, responseContent);
                    } else {
                        response = new DefaultHttpResponse(HttpVersion.HTTP_1_1,
                                HttpResponseStatus.NOT_FOUND);
                    }
                } catch (IOException exception) {
                    response = new DefaultHttpResponse(HttpVersion.HTTP_1_1,
                            HttpResponseStatus.INTERNAL_SERVER_ERROR);
                }
            }
        }

        return response;
    }

    public static HttpResponse encodeNormalizationRulesetResponse(PageProfileConfig config, HttpRequest originalRequest) {
        HttpResponse response = null;

        if (config == null || config.getNormalizationRuleset() == null) {
            response = createNotFoundResponse();
        } else {
            try {
                byte[] responseContent = MAPPER.writeValueAsBytes(config.getNormalizationRuleset());
                response = createResponse(originalRequest, responseContent);
            } catch (IOException exception) {
                response = new DefaultHttpResponse(HttpVersion.HTTP_1_1,
                                                   HttpResponseStatus.INTERNAL_SERVER_ERROR);
            }
        }

        return response;
    }

    private static HttpResponse createResponse(HttpRequest request,
                                               byte[] responseContentBytes) throws IOException {
        final HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1,
                HttpResponseStatus.OK);

        // Compress if gzip request specified in accept encoding.

        String acceptEncoding = request.getHeader(HttpHeaders.Names.ACCEPT_ENCODING);
        if ((acceptEncoding != null) && acceptEncoding.contains("gzip")) {
            responseContentBytes = compress(responseContentBytes);
            response.setHeader(HttpHeaders.Names.CONTENT_ENCODING, "gzip");
        }

        // Serialize and write the content into the channel.
        ChannelBuffer responseContentBuffer = ChannelBuffers
                .wrappedBuffer(responseContentBytes);
        response.setHeader(HttpHeaders.Names.CONTENT_TYPE,
                "text/html");
        response.setHeader(HttpHeaders.Names.CONTENT_LENGTH,
                responseContentBuffer.readableBytes());
        response.setContent(responseContentBuffer);
        return response;
    }

    private static byte[] compress(byte[] uncompressedBytes) throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(uncompressedBytes);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gos = new GZIPOutputStream(baos);
        IOUtils.copy(bis, gos);
        gos.close();
        return baos.toByteArray();
    }

    /**
     * Abstracted for simplicity.  Hides the details of how to encode a page profile.
     */
    protected static byte[] encodePageProfile(PageProfile pageProfile) throws IOException {
        return MAPPER.writeValueAsBytes(pageProfile);
    }

    private static List<AttributeName> decodeResponseFilters(String responseFilters,
                                                             DevicePageProfileRules devicePageProfileRules) {
        List<AttributeName> result = new LinkedList<>();

        if (responseFilters != null) {
            String[] filterNames = responseFilters.split("&");
            for (String filterName : filterNames) {
                try {
                    AttributeName attributeName = AttributeName.valueOf(filterName);
                    // Only add attributes that clients are allowed to request.
                    if (devicePageProfileRules.isAttributeWhitelisted(attributeName)) {
                        result.add(attributeName);
                    }
                } catch (Exception e) {
                    // ignore.
                }
            }
        }

        return result;
    }

    /**
     * Will build a string representing a unique key for domain level pages
     */
    public static String getDomainLevelUrlKey(URI pageUri) {
        return URLUtils.getTopLevelUrlFromUri(pageUri) + "silk-domain-profile";
    }
}
