/*
 * Sends a product search for the account's preferred marketplace through a personalisation service
 * bridge. searchProducts creates a new SearchRequestHandler whose observer is this provider. It
 * fills a bridge builder with the query, marketplace, prime-only flag and session id, stores the
 * built bridge on the handler and starts the request. mSearchInProgress blocks any further search
 * until it is cleared.
 */
package com.amazon.slate.browser.startpage.shopping;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.contentservices.P13nServiceBridgeBuilder;
import com.amazon.slate.contentservices.SearchRequestHandler;
import com.amazon.slate.contentservices.SearchRequestHandler$ResponseItem;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Searches the account's marketplace for products through the personalisation service's product
 * search; the handler hands the results (or the failure) back to the observing presenter.
 */
public class NativeSearchProvider {
    public ArrayList<SearchRequestHandler$ResponseItem> mItems = new ArrayList<>();
    public String mRedirectUrl;
    public SearchPresenter mObserver;
    public String mQuery;
    public SearchRequestHandler mSearchHandler;
    public boolean mSearchInProgress;
    public AmazonAccountHolder mAccountHolder;

    public NativeSearchProvider() {}

    public NativeSearchProvider(AmazonAccountHolder accountHolder) {
        mAccountHolder = accountHolder;
    }

    /** Sends one search at a time, as the suggestions provider does; the handler clears the flag. */
    public void searchProducts(String query, boolean primeOnly) {
        // A query sent while another is pending is dropped, not queued.
        if (mSearchInProgress) return;
        mSearchInProgress = true;
        mQuery = query;
        SearchRequestHandler handler = new SearchRequestHandler();
        handler.mObserver = this;
        mSearchHandler = handler;
        // mAccountHolder must be set here; the no-argument constructor leaves it null, and this
        // line would then throw.
        String marketplace = mAccountHolder.mPreferredMarketplace;
        try {
            P13nServiceBridgeBuilder builder = new P13nServiceBridgeBuilder();
            builder.mObserver = handler;
            builder.mService = 2;
            builder.mClientName = "SearchRequestHandler";
            builder.mPreferredMarketplace = marketplace;
            builder.mContentJSON.put("query", query);
            builder.mContentJSON.put("marketplace", marketplace);
            builder.mContentJSON.put("primeOnly", primeOnly);
            builder.mContentJSON.put("sessionid", mAccountHolder.mAccountManager.mSessionID);
            handler.mBridge = builder.build();
            handler.mBridge.getRecommendations();
        } catch (JSONException e) {
            DCheck.logException("Bridge creation failed");
        }
    }
}
