package com.amazon.cloud9.uwl;

/**
 * The kind of wish list request that {@link WishlistUrls} builds a URL for: its type ("submit",
 * or "create" for a new list), its mode ("json" for the requests whose answer the browser reads,
 * "form" for the page opened in a tab), the protocol (plain http, as every caller connects without
 * TLS) and the store's host for the marketplace.
 */
public class WishlistUrlBuilder {
    private String requestType = "submit";
    private String requestMode = "json";
    private String requestMarketplaceId = WishlistMarketplaceUtils.DEFAULT_PREFERRED_MARKETPLACEID;

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setRequestMode(String requestMode) {
        this.requestMode = requestMode;
    }

    /**
     * A marketplace without a store of its own falls back to the default marketplace.
     */
    public void setRequestMarketplaceID(String marketplaceId) {
        requestMarketplaceId = WishlistMarketplaceUtils.getAmazonDomain(marketplaceId) != null
                ? marketplaceId : WishlistMarketplaceUtils.DEFAULT_PREFERRED_MARKETPLACEID;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getRequestMode() {
        return requestMode;
    }

    public String getRequestProtocol() {
        return "http";
    }

    public String getRequestAmazonDomain() {
        return WishlistMarketplaceUtils.getAmazonDomain(requestMarketplaceId);
    }
}
