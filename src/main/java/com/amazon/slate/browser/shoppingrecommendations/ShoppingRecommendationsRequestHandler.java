/*
 * Receives the raw recommendations response from the bridge and parses it into a product list plus
 * a search redirect URL. It then hands the result to the observer, which it casts to
 * ShoppingRecommendationsProvider. It writes that provider's fields directly before telling the
 * provider's own observer of success with the item count, or of failure. Invalid JSON or a missing
 * recommendations array leaves the list empty and is reported as failure.
 */
package com.amazon.slate.browser.shoppingrecommendations;

import com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations.ShoppingRecommendationsProvider;
import com.amazon.slate.contentservices.BridgeObserver;
import com.amazon.slate.contentservices.R13sRequestBridge;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingRecommendationsRequestHandler implements BridgeObserver {

    public ShoppingRecommendationsRequestHandler$ResponseObserver mObserver;
    public R13sRequestBridge mBridge;

    @Override
    public void onResponseDone(String response) {
        JSONObject responseObj = null;
        try {
            responseObj = new JSONObject(response);
        } catch (JSONException jex) { }

        ArrayList<ShoppingRecommendationsRequestHandler$Product> products =
            new ArrayList<ShoppingRecommendationsRequestHandler$Product>();
        String searchUrl = null;
        // responseObj stays null when the text is not valid JSON, which skips parsing and leads to
        // failure.
        if (responseObj != null) {
            try {
                searchUrl = responseObj.optString("amazonSearchQueryUrl", null);
                // getJSONArray throws when the key is missing or not an array; a throw partway
                // through the loop keeps the products already added.
                JSONArray jsonList = responseObj.getJSONArray("recommendations");
                for (int i = 0; i < jsonList.length(); i++) {
                    JSONObject productObj = jsonList.getJSONObject(i);
                    new ShoppingRecommendationsRequestHandler$Product(productObj);
                    products.add(new ShoppingRecommendationsRequestHandler$Product(productObj));
                }
            } catch (JSONException jsone) {}
        }
        // With no observer set, the parsed results are dropped and nobody is notified.
        if (mObserver != null) {
            final ShoppingRecommendationsRequestHandler$ResponseObserver observer = mObserver;
            // The cast throws ClassCastException for any other observer implementation.
            ShoppingRecommendationsProvider provider = (ShoppingRecommendationsProvider) observer;

            if (products.isEmpty()) {
                provider.mObserver.onRequestFailure();
            } else {
                // store the items and redirection link
                provider.mItems = products;
                provider.mRedirectUrl = searchUrl;
                // on request success, update the observer
                provider.mObserver.onRequestSuccess(products.size());
            }
            // Cleared on both success and failure, before the provider releases this handler.
            provider.mRequestInProgress = false;

            provider.destroyRequestHandler();
        }
    }
}
