package com.amazon.cloud9.proxy.resource;

import java.net.URL;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.DefaultHttpChunk;
import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

public final class HttpResourceUtilities {
    
    private HttpResourceUtilities() {
       super();
    }
    
    /**
     * Headers that an subordinate requests must include if the subordinate
     * requests are made by a different origin host.
     */
    private static final String[] CROSS_ORIGIN_SAFE_HEADERS = {"Accept",
            "Accept-Charset",
            "Accept-Encoding",
            "Accept-Language",
            "Date",
            "TE",
            "User-Agent"};
    
    /**
     * @param first first URL
     * @param second second URL
     * @return true if both URLs have the same authority and protocol.
     */
    public static boolean isSameOrigin(URL first, URL second) {
        return first.getAuthority().equals(second.getAuthority()) && first.getProtocol().equals(second.getProtocol());
    }
    
    /**
     * Create a new HTTP GET request based on an HTTP request from the
     * main client. All headers which were present in the original request will
     * be copied to the new request for requests targeting the same server from
     * the original request.  However, if the new request is made by a different
     * server, only the HTTP headers defined in 
     * {@link #CROSS_ORIGIN_SAFE_HEADERS} will be set, the remainder of the
     * original headers are discarded. The new request will have the referrer
     * set, as well as the host header.
     * 
     * @param url Target URL.
     * @param oldUrl Referring URL
     * @param oldRequest Primary request.
     * @return the new HTTP request, using the protocol version of
     *         <code>oldRequest</code>.
     */
    public static HttpRequest createRequest(URL url, URL oldUrl, HttpRequest oldRequest) {
        
        // The method is always GET, whatever the old request used. Only the protocol version is
        // carried over.
        HttpRequest updatedRequest = new DefaultHttpRequest(oldRequest.getProtocolVersion(), HttpMethod.GET, url.toString());

        // If we're on the same domain, copy all headers
        if (isSameOrigin(oldUrl, url)) {
            for (String header : oldRequest.getHeaderNames()) {
                // getHeaders yields every value, so repeated headers keep all of their values.
                updatedRequest.setHeader(header, oldRequest.getHeaders(header));
            }
        // Else, we are changing domains, copy only "safe" headers
        } else {
            for (String header : HttpResourceUtilities.CROSS_ORIGIN_SAFE_HEADERS) {
                // Names outside this list, such as Cookie or Authorization, are never forwarded to
                // another origin.
                updatedRequest.setHeader(header, oldRequest.getHeaders(header));
            }
        }
        
        // Set the referrer to the referred URL
        updatedRequest.setHeader(HttpHeaders.Names.REFERER, oldUrl.toString());

        // Set the host header
        updatedRequest.setHeader(HttpHeaders.Names.HOST, url.getPort() == -1 ? url.getHost() : url.getHost() + ":" + url.getPort());

        return updatedRequest;
    }

    /**
     * Create a deep copy of an HTTP response or chunk. Deep here meaning we
     * have a new message object with deep copies of the HTTP headers, but only 
     * duplicates of the ChannelBuffer contents.
     * 
     * @param result message to clone
     * @return message cloned.
     * @throws IllegalArgumentException if <code>result</code> is not a valid message.
     */
    public static Object maybeCloneResult(Object result) {
        if (result == null) {
            throw new IllegalArgumentException("result cannot be null");
        }
        
        Object newResult = null;

        if (result instanceof HttpResponse) {
            HttpResponse oldResponse = (HttpResponse) result;
            // The constructor takes only status and protocol version. Content, headers and the
            // chunked flag are copied below.
            DefaultHttpResponse response = new DefaultHttpResponse(oldResponse.getProtocolVersion(), oldResponse.getStatus());
            
            newResult = response;

            ChannelBuffer newContent = oldResponse.getContent();
            // The shared empty buffer is kept by identity. Any other buffer is duplicated, so the
            // copy shares the bytes but has its own reader and writer indexes, and reading one
            // does not consume the other.
            if (newContent != ChannelBuffers.EMPTY_BUFFER) {
                newContent = newContent.duplicate();
            }
            response.setContent(newContent);
            
            for (String headerName : oldResponse.getHeaderNames()) {
                response.setHeader(headerName, oldResponse.getHeaders(headerName));
            }
            
            response.setChunked(oldResponse.isChunked());
            
        } else if (result instanceof HttpChunk) {
            
            ChannelBuffer oldContent = ((HttpChunk) result).getContent();
            // The same identity rule applies as for responses, and only the content is carried
            // over from the chunk.
            if (oldContent == ChannelBuffers.EMPTY_BUFFER) {
                newResult = new DefaultHttpChunk(ChannelBuffers.EMPTY_BUFFER);
            } else {
                newResult = new DefaultHttpChunk(((HttpChunk)result).getContent().duplicate());
            }
        } else {
            throw new IllegalArgumentException("Invalid type " + result.getClass());
        }
        return newResult;
    }
    
    /**
     * Determine if a resource from a given URL can be used for a new request.
     * If the URLs have the same origin, it is always usable. If the URLs have
     * different origins, the resource is usable only if the new request does
     * not have a {@value HttpHeaders#Names#COOKIE} header.
     * @param possibleUrl URL to check against <code>url</code>.
     * @param possibleRequest Request to check against <code>request</code>.
     * @param url URL of potentially reused resource. If <code>null</code>,
     * the resource is considered not usable.
     * @return true if the resource can be used for the request.
     */
    public static boolean isResourceUsableForRequest(URL possibleUrl, HttpRequest possibleRequest, URL url) {
        // A null url is rejected before isSameOrigin, which would otherwise throw. A same-origin
        // URL is usable even with a Cookie header; a different origin is usable only without one.
        return url != null && (isSameOrigin(possibleUrl, url) || !possibleRequest.containsHeader(HttpHeaders.Names.COOKIE));
    }
    

}
