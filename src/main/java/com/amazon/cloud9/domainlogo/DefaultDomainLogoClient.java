/*
 * Talks JSON over authenticated HTTP to a domain logo service at one socket address. It offers a
 * ping sent as GET and a thumbnail request sent as POST, and parses each reply's raw bytes with a
 * mapper that ignores unknown properties. A static field caches the last real client and replaces
 * it when a different address is asked for. A second static field lazily holds a no-op client that
 * answers with empty objects and makes no network calls.
 */
package com.amazon.cloud9.domainlogo;

import com.amazon.cloud9.domainlogo.model.ClientPingResponse;
import com.amazon.cloud9.domainlogo.model.GetDomainThumbnailRequest;
import com.amazon.cloud9.domainlogo.model.GetDomainThumbnailResponse;
import com.amazon.cloud9.jackson.ObjectMappers;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.cloud9.net.AuthenticatedURLConnectionBuilder;
import com.amazon.cloud9.net.InstrumentedAuthenticatedURLConnection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultDomainLogoClient implements DomainLogoClient {
    /**
     * Last client built by getInstance; it holds exactly one endpoint address.
     */
    private static DefaultDomainLogoClient instance = null;
    private static DomainLogoClient nullInstance;

    private static final ObjectMapper MAPPER = ObjectMappers.ALLOWING_UNKNOWN_PROPERTIES;
    private static final Logger logger = LoggerFactory.getLogger(DefaultDomainLogoClient.class);
    private static final String HEADER_CONTENT_TYPE_NAME = "content-type";
    private static final String HEADER_CONTENT_TYPE = "application/json; charset=UTF-8";
    private static final String THUMBNAIL_REQUEST_PATH = "request-thumbnails";
    private static final String PING_REQUEST_PATH = "ping-test";

    /**
     * 60 * 1000 = 60 000 ms, used as both connect and read timeout, but only on the thumbnail
     * request; the ping sets no timeout of its own.
     */
    private static final long CONNECTION_TIMEOUT_MILLIS = 60 * 1000L;

    private final InetSocketAddress endpointAddress;

    private DefaultDomainLogoClient(InetSocketAddress address) {
        endpointAddress = address;
    }

    public static DomainLogoClient getNullInstance() {
        if (nullInstance == null)
            nullInstance = new NullDomainLogoClient();
        return nullInstance;
    }

    public static DomainLogoClient getInstance(InetSocketAddress address) {
        // A client is reused only while the same address keeps being requested: getInstance(A),
        // getInstance(B), getInstance(A) builds three separate clients.
        if (instance == null || !instance.endpointAddress.equals(address))
            instance = new DefaultDomainLogoClient(address);
        return instance;
    }

    @Override
    public ClientPingResponse clientPingRequestCall() throws JsonParseException, JsonMappingException, IOException {
        // The ping reply body is read fully as bytes and then mapped onto ClientPingResponse.
        return MAPPER.readValue(getPingResponseRaw(), ClientPingResponse.class);
    }

    @Override
    public GetDomainThumbnailResponse requestImagesCall(GetDomainThumbnailRequest requestObject)
            throws JsonParseException, JsonMappingException, IOException {
        byte[] bytes = getThumbnailResponseRaw(requestObject);
        // Logs the raw reply body, decoded with the platform default charset, before it is parsed.
        logger.debug(new String(bytes));
        return MAPPER.readValue(bytes, GetDomainThumbnailResponse.class);
    }

    /**
     * The parameter shadows the field of the same name; both callers pass the field.
     */
    private AuthenticatedURLConnectionBuilder newConnectionBuilder(InetSocketAddress endpointAddress) {
        return new AuthenticatedURLConnectionBuilder().withAddress(endpointAddress);
    }

    private byte[] getPingResponseRaw() throws MalformedURLException, IOException {
        InstrumentedAuthenticatedURLConnection connection = newConnectionBuilder(endpointAddress)
                .withPath(PING_REQUEST_PATH)
                .withHeader(HEADER_CONTENT_TYPE_NAME, HEADER_CONTENT_TYPE)
                .withUsageTag(UsageTag.DOMAIN_LOGO)
                .build();

        // The content-type header is sent even though this GET carries no body.
        return connection.sendGetRequestForBytes();
    }

    private byte[] getThumbnailResponseRaw(GetDomainThumbnailRequest requestObject)
            throws JsonGenerationException, JsonMappingException, IOException {
        InstrumentedAuthenticatedURLConnection connection = newConnectionBuilder(endpointAddress)
                .withPath(THUMBNAIL_REQUEST_PATH)
                .withHeader(HEADER_CONTENT_TYPE_NAME, HEADER_CONTENT_TYPE)
                .withConnectTimeout(CONNECTION_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .withReadTimeout(CONNECTION_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .withUsageTag(UsageTag.TRENDING_PAGES)
                .build();

        // The request object is serialized to JSON bytes with the same mapper and sent as the POST
        // body.
        return connection.sendPostRequestForBytes(MAPPER.writeValueAsBytes(requestObject));
    }

    private static class NullDomainLogoClient implements DomainLogoClient {

        @Override
        public ClientPingResponse clientPingRequestCall() throws JsonParseException,
                JsonMappingException, IOException {
            return new ClientPingResponse();
        }

        @Override
        public GetDomainThumbnailResponse requestImagesCall(GetDomainThumbnailRequest requestObject)
                throws JsonParseException, JsonMappingException, IOException {
            GetDomainThumbnailResponse resp = new GetDomainThumbnailResponse();
            resp.setResponseList(new ArrayList<>());
            return resp;
        }
    }
}
