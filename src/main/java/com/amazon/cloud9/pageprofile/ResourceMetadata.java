/*
 * Holds one resource entry of a page profile's resource list as a getter/setter bean that Jackson
 * fills. PrefetchManager reads the url and the client-cacheable, access-controlled and secure
 * flags to choose which resources to prefetch.
 */
package com.amazon.cloud9.pageprofile;

/**
 * POJO representing metadata for resources associated with a pageProfile.
 * <p>
 * Instances of this class are Jackson-serializable.
 */
public class ResourceMetadata {
    /**
     * Used as-is as the request url when the resource is prefetched.
     */
    private String url;
    /**
     * Boolean fields default to false, so a resource needs clientCacheable true, with the
     * access-controlled and secure flags false, to be prefetched.
     */
    private boolean clientCacheable;
    private boolean proxyCacheable;
    private boolean accessControlled;
    private boolean secureResource;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setClientCacheable(boolean clientCacheable) {
        this.clientCacheable = clientCacheable;
    }

    public boolean isClientCacheable() {
        return clientCacheable;
    }

    public void setProxyCacheable(boolean proxyCacheable) {
        this.proxyCacheable = proxyCacheable;
    }

    public boolean isProxyCacheable() {
        return proxyCacheable;
    }

    public void setAccessControlled(boolean accessControlled) {
        this.accessControlled = accessControlled;
    }

    public boolean isAccessControlled() {
        return accessControlled;
    }

    public void setSecureResource(boolean secureResource) {
        this.secureResource = secureResource;
    }

    public boolean isSecureResource() {
        return secureResource;
    }
}
