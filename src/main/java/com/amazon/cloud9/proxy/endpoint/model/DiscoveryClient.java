package com.amazon.cloud9.proxy.endpoint.model;

import com.amazon.cloud9.discovery.model.GetClientConfigResponse;
import com.amazon.cloud9.discovery.model.GetClientConfigUrlResponse;
import com.amazon.cloud9.discovery.model.GetEndpointsResponse;
import com.amazon.cloud9.proxy.endpoint.EndpointException;

import java.net.InetSocketAddress;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Extends EndpointDirectorService, so a discovery client can be used wherever only getEndpoints is
 * needed.
 */
public interface DiscoveryClient extends EndpointDirectorService {
    /**
     * Results are delivered through the callback rather than returned. A null etag is allowed and
     * means there is no cached copy to validate against.
     */
    void getSlipstreamUrls(InetSocketAddress serverAddr,
            @CheckForNull String etag, SlipstreamUrlsCallback callback);

    /**
     * Marked thread safe, so implementations must tolerate being called from threads other than
     * the caller's.
     */
    @ThreadSafe
    public interface SlipstreamUrlsCallback {
        void onUrl(String url);

        void onEtag(String etag);

        void onException(Exception e);

        void onNotModified();

        void onComplete();
    }

    /**
     * Same callback style as getSlipstreamUrls, but etag is not marked nullable here.
     */
    void getOnCloudDomains(InetSocketAddress serverAddr, String domainId,
            String etag, OnCloudDomainsCallback callback);

    public interface OnCloudDomainsCallback {
        void onDomain(String url);

        void onEtag(String etag);

        void onDomainCount(int count);

        void onError(Exception e);

        void onNotModified();

        void onComplete();

    }

    /**
     * Receives a downloaded domain list: its count, its etag before any domain, each domain, then
     * onComplete; onNotModified or onError instead when there is no new list.
     */
    public interface DomainsListCallback {
        void onDomainCount(int count);

        void onEtag(String etag);

        void onDomain(String domain);

        void onComplete();

        void onError(Exception e);

        void onNotModified();
    }

    /**
     * Calls the Discovery Client's GetEndpoints API based on the current Proxy
     * session configuration
     * 
     * @throws EndpointException
     *             if anything goes wrong when discovering the endpoints
     */
    @Override
    GetEndpointsResponse getEndpoints(InetSocketAddress serverAddr) throws EndpointException;

    /**
     * Calls the Discovery Client's GetClientConfigUrl API to
     * get an url to redirect MAC client to call cmd=getClientConfig
     * to get the full client configuration (slipstream url
     * etc.)
     */
    @Deprecated
    GetClientConfigUrlResponse getClientConfigUrl(InetSocketAddress serverAddr) throws EndpointException;

    /**
     * Calls the Discovery Client's GetClientConfig API to
     * get the full client configuration (slipstream url
     * etc.)
     */
    GetClientConfigResponse getClientConfig(InetSocketAddress serverAddr) throws EndpointException;

}
