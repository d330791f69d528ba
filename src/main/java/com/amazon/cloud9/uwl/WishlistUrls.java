/*
 * Builds the URLs used by the wishlist feature: an add-item request whose query string grows as
 * callers append item fields, plus view, list-of-lists and landing page links for the same host.
 * The builder-based constructor fixes the scheme, host and base add path once. The add methods
 * then append parameters in call order, and getWLUrl returns the text built so far. The view and
 * list getters rebuild from the stored host and protocol on each call and leave the add URL
 * untouched.
 */
package com.amazon.cloud9.uwl;

public class WishlistUrls {
    public static final String WL_HTTP_REQUEST_PROTOCOL = "http://"; 
    public static final String WL_HTTPS_REQUEST_PROTOCOL = "https://";
    public static final String WL_VIEW_LIST = "/wishlist/ref=wl_bm-view-wl";
    public static final String WL_LEARN_MORE = "/wishlist/ext-landing/ref=wl_bm-kndl_lrn";
    public static final String WL_LIST_OF_LIST = "/gp/registry/mobile/list-of-lists.html/ref=wl_bm-kndl_list";
    
    /* WL add URLs without the item query parameters; callers append those
     * through the add* methods below.
     */
    private String wlNoParmSubmitUrl = "/wishlist/add/ref=wl_bm-kndl-add?ie=UTF8&submit=submit&caller=kindle";
    /**
     * Chosen only when the mode is not form and the request type is create; it adds type=wishlist
     * to the common parameters.
     */
    private String wlNoParmCreateUrl = "/wishlist/add/ref=wl_bm-kndl-crt-add?ie=UTF8&submit=submit" +
            "&caller=kindle&type=wishlist";
    private String wlNoParmFallbackSubmitUrl = "/wishlist/add/ref=wl_bm-kndl-add-fall?ie=UTF8&submit=submit&caller=kindle";
    private String requestHost;
    private String requestProtocol;
    /**
     * Holds the add request as it is built; each add call appends one more &name=value pair, so
     * calling the same method twice repeats that parameter.
     */
    private StringBuffer wlSubmitUrl;

    public WishlistUrls(WishlistUrlBuilder wishlistUrlType) {
        String requestUrlType = wishlistUrlType.getRequestType();
        String requestMode = wishlistUrlType.getRequestMode();
        requestHost = wishlistUrlType.getRequestAmazonDomain();
        requestProtocol = wishlistUrlType.getRequestProtocol();
        
        // Adding appropriate protocol to URL
        if (requestProtocol.equals("https")) {
            // Only the exact lowercase string https selects the secure scheme; anything else,
            // including HTTPS, gets http.
            wlSubmitUrl = new StringBuffer(WL_HTTPS_REQUEST_PROTOCOL);
        } else {
            wlSubmitUrl = new StringBuffer(WL_HTTP_REQUEST_PROTOCOL);
        }
        
        wlSubmitUrl.append(requestHost);
        
        // Choosing the base URL by request mode and type
        if (requestMode.equals("form")) {
            // Form mode takes precedence over the request type, so a create request in form mode
            // still gets the fallback path, ending in ...caller=kindle&mode=form.
            wlSubmitUrl.append(wlNoParmFallbackSubmitUrl);
        } else if (requestUrlType.equals("create")) {
            wlSubmitUrl.append(wlNoParmCreateUrl);
        } else {
            wlSubmitUrl.append(wlNoParmSubmitUrl);
        }

        // Adding request mode to URL
        wlSubmitUrl.append("&mode=").append(requestMode);
    }
    
    /**
     * Wraps a finished URL as it is. Host and protocol stay null, so only the add methods and
     * getWLUrl work on such an instance; the view and list getters throw NullPointerException in
     * getUrlProtocol.
     */
    public WishlistUrls(String wishlistUrl) {
        wlSubmitUrl = new StringBuffer(wishlistUrl);
    }
    
    public WishlistUrls() {
        this(new WishlistUrlBuilder());
    }

    /**
     * Values are appended exactly as given, with no encoding here, so a value containing & or
     * spaces changes the query structure.
     */
    public void addImageUrl(String imgUrl) {
        wlSubmitUrl.append("&imageUrl.0=" + imgUrl);
    }
    
    public void addProductTitle(String productTitle) {
        wlSubmitUrl.append("&name.0=" + productTitle);
    }

    public void addProductUrl(String productUrl) {
        wlSubmitUrl.append("&productUrl.0=" + productUrl);
    }
    
    public void addAsin(String asin) {
        wlSubmitUrl.append("&asin.0=" + asin);
    }
    
    public void addPrice(String price) {
        wlSubmitUrl.append("&priceInput=" + price);
    }
    
    public void addSessionId(String session) {
        wlSubmitUrl.append("&session-id=" + session);
    }
    
    public void addWishlistId(String wlId) {
        wlSubmitUrl.append("&id=" + wlId);
    }
    
    public void addQuantity(String quantity) {
        wlSubmitUrl.append("&requestedQty.0=" + quantity);
    }
    
    public void addComments(String comments) {
        wlSubmitUrl.append("&itemComment.0=" + comments);
    }

    public void addName(String wlName) {
        wlSubmitUrl.append("&listName=" + wlName);
    }

    public void addWlType(String wlType) {
        wlSubmitUrl.append("&listPrivacy=" + wlType);
    }
    
    /**
     * Returns the URL built so far; later add calls keep extending the same buffer.
     */
    public String getWLUrl() {
        return wlSubmitUrl.toString();
    }
    
    public String getWishListOfListUrl() {
        // Builds a fresh URL from scheme, host and a fixed path, independent of any parameters
        // added to the add URL.
        StringBuffer wlListOfList = new StringBuffer(getUrlProtocol());
        wlListOfList.append(requestHost).append(WL_LIST_OF_LIST);
        return wlListOfList.toString();
    }
    
    public String getWishlistViewUrl() {
        StringBuffer wlView = new StringBuffer(getUrlProtocol());
        wlView.append(requestHost).append(WL_VIEW_LIST);
        return wlView.toString();
    }

    public String getWishlistLearnMoreUrl() {
        StringBuffer wlLearn = new StringBuffer(getUrlProtocol());
        wlLearn.append(requestHost).append(WL_LEARN_MORE);
        return wlLearn.toString();
    }
    
    private String getUrlProtocol() {
        String urlProtocol = WL_HTTP_REQUEST_PROTOCOL;
        // Uses the same exact https test as the constructor, so these links share the add
        // request's scheme.
        if (requestProtocol.equals("https")) {
            urlProtocol = WL_HTTPS_REQUEST_PROTOCOL;
        }
        return urlProtocol;
    }
}
