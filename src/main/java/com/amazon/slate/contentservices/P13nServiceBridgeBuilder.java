/*
 * Collects the marketplace, service type, client name, observer, query parameters, headers and
 * JSON content, then build turns them into a ready R13sRequestBridge. The host is chosen from the
 * marketplace ID and the path, HTTP method and RPC action name from mService, and the parameters
 * are appended as a query string. Headers are applied before the bridge is initialized and the
 * content is set after it.
 */
package com.amazon.slate.contentservices;

import J.N;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Builder class for {@link R13sRequestBridge}.
 * <p>
 * Used to set various fields (specific to P13n service) in {@link R13sRequestBridge}.
 */
public final class P13nServiceBridgeBuilder {
    public BridgeObserver mObserver;
    // 1: search suggestions, 2: product search.
    public int mService;
    public String mClientName;
    public String mPreferredMarketplace;

    /**
     * String to String headers applied in build. Entries with an empty key or value are skipped.
     */
    public final HashMap mHeaderMap = new HashMap();
    /**
     * String to String query parameters. Their order in the URL follows HashMap iteration, not
     * insertion order.
     */
    public final HashMap mParamMap = new HashMap();
    /**
     * Body sent to the bridge. When nothing was added, build sends "{}".
     */
    public final JSONObject mContentJSON = new JSONObject();

    /**
     * Builds a new {@link R13sRequestBridge} instance using the properties
     * set on this builder
     * @return {@link R13sRequestBridge} instance
     */
    public R13sRequestBridge build() {
        int service = mService;
        String baseURL;
        // Pick the regional endpoint for the marketplace.
        switch (String.valueOf(mPreferredMarketplace)) {
            // String.valueOf turns a null marketplace into "null", which matches no case, so a
            // missing marketplace uses the default host instead of throwing. Twelve IDs share the
            // first host, four the second and one the third.
            case "A13V1IB3VIYZZH":
            case "A1C3SOZRARQ6R3":
            case "A1805IZSGTT6HS":
            case "A33AVAJ2PDY3EV":
            case "A2VIGQ35RCS4UG":
            case "A1RKKUPIHCS9HS":
            case "A21TJRUUN4KGV":
            case "A2NODRKZP88ZB9":
            case "AMEN7PMS3EDWL":
            case "A1PA6795UKMFR9":
            case "A1F83G8C2ARO7P":
            case "APJ6JRA9NG5V4":
                baseURL = "https://p13n-eu.service.example";
                break;
            case "A39IBJ37TRP1C6":
            case "A1VC38T7YXB528":
            case "AD2EMQ3L3PG8S":
            case "A19VAU5U5O7RUS":
                baseURL = "https://p13n-fe.service.example";
                break;
            case "AAHKV2X7AFYLW":
                baseURL = "https://p13n-cn.service.example";
                break;
            default:
                baseURL = "https://p13n-na.service.example";
                break;
        }
        String path = "";
        String requestMethod = "";
        String rpcActionName = "";
        // mService left at its default of 0, or any value other than 1 and 2, throws before a
        // bridge is created.
        switch (service) {
            case 1:
                path = "search";
                requestMethod = "GET";
                rpcActionName = "com.amazon.cloud9personalizedadsservice.Cloud9PersonalizedAdsService.GetSearchSuggestions";
                break;
            case 2:
                path = "searchProducts";
                requestMethod = "POST";
                rpcActionName = "com.amazon.cloud9personalizedadsservice.Cloud9PersonalizedAdsService.GetSearchProducts";
                break;
            default:
                // No service set.
                throw new NullPointerException();
        }
        // For example, with the default host, mService 1 and params {q=shoes}, the URL is the host
        // plus "/search?q=shoes".
        String url = baseURL + "/" + path;
        String params = "";
        Iterator entries = mParamMap.entrySet().iterator();
        while (entries.hasNext()) {
            HashMap.Entry entry = (HashMap.Entry)entries.next();
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();
            // The first pair is prefixed with "?" and every later pair with "&".
            if(params.isEmpty()) {
                params += "?";
                params += key;
                params += "=";
                params += value;
            } else {
                params += "&";
                params += key;
                params += "=";
                params += value;
            }
        }
        url += params;
        R13sRequestBridge bridge =
                new R13sRequestBridge(mObserver, mClientName, requestMethod, url, rpcActionName);

        // Add HTTP headers to the new bridge object.
        entries = mHeaderMap.entrySet().iterator();
        while (entries.hasNext()) {
            HashMap.Entry entry = (HashMap.Entry) entries.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            // The call is made only for a bridge whose mNativeBridge is nonzero and only when both
            // key and value are non-empty. Otherwise the header is skipped with no error.
            if (bridge.mNativeBridge != 0L && !TextUtils.isEmpty(key)
                    && !TextUtils.isEmpty(value)) {
                N.MCuohOl$(bridge.mNativeBridge, bridge, key, value);
            }
        }

        // Initialize the bridge.
        bridge.initialize();
        // The content is set after initialize, for GET and POST alike.
        bridge.setContent(mContentJSON.toString());
        return bridge;
    }

}
