/*
 * Holds shopping recommendation products for the content panel and starts the request that fetches
 * them. requestContent creates a ShoppingRecommendationsRequestHandler, makes this provider its
 * observer and sends a JSON query through a bridge built by P13nServiceBridgeBuilder.
 * mRequestInProgress blocks further requests until reset clears it, together with the handler and
 * the item list. setObserver replays the current item count to a newly attached observer, and
 * destroy only tears down the handler and its bridge.
 */
package com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations;

import com.amazon.slate.browser.shoppingrecommendations.ShoppingRecommendationsRequestHandler;
import com.amazon.slate.browser.shoppingrecommendations.ShoppingRecommendationsRequestHandler$Product;
import com.amazon.slate.browser.shoppingrecommendations.ShoppingRecommendationsRequestHandler$ResponseObserver;
import com.amazon.slate.browser.startpage.shopping.AmazonAccountHolder;
import com.amazon.slate.browser.toolbar.contentpanel.ContentPanelProvider;
import com.amazon.slate.browser.toolbar.contentpanel.ContentPanelProvider$Observer;
import com.amazon.slate.contentservices.P13nServiceBridgeBuilder;
import com.amazon.slate.contentservices.R13sRequestBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Used to send off a request for recommendations, and make those results available to other
 * objects.
 */
public class ShoppingRecommendationsProvider
        implements ContentPanelProvider, ShoppingRecommendationsRequestHandler$ResponseObserver {

    /**
     * Built with a null account holder; it overrides requestContent to do nothing, so the holder
     * is never read, and it returns null for every index.
     */
    public static final ShoppingRecommendationsProvider NULL_PROVIDER =
        new ShoppingRecommendationsProvider(null) {
            @Override public Object getItemAt(final int index) { return getProductAt(index); }
            @Override public void requestContent(
                    final String pageUrl, final boolean eligibleForPrimeShipping) {}
            @Override public ShoppingRecommendationsRequestHandler$Product getProductAt(final int index) { return null; }
        };

    public final AmazonAccountHolder mAccountHolder;
    public ContentPanelProvider$Observer mObserver = ContentPanelProvider.NULL_OBSERVER;
    public List<ShoppingRecommendationsRequestHandler$Product> mItems = new ArrayList<>();
    public ShoppingRecommendationsRequestHandler mRequestHandler;
    public String mRedirectUrl;
    /**
     * Set when a request starts and cleared only by reset, so it also stays set after the JSON
     * content fails to build.
     */
    public boolean mRequestInProgress;

    public ShoppingRecommendationsProvider(
            final AmazonAccountHolder accountHolder) {
        mAccountHolder = accountHolder;
    }

    @Override
    public void destroy() {
        destroyRequestHandler();
    }

    /**
     * Destroys the handler's bridge and drops both references; calling it again, or with no
     * handler, does nothing.
     */
    public final void destroyRequestHandler() {
        if (mRequestHandler != null) {
            R13sRequestBridge bridge = mRequestHandler.mBridge;
            if (bridge != null) {
                bridge.destroy();
                mRequestHandler.mBridge = null;
            }
            mRequestHandler = null;
        }
    }

    @Override
    public Object getItemAt(final int index) { return getProductAt(index); }

    /**
     * Reads the list directly, so an index outside [0, size) throws IndexOutOfBoundsException from
     * the list.
     */
    public ShoppingRecommendationsRequestHandler$Product getProductAt(final int index) { return mItems.get(index); }

    @Override
    public String getRedirectUrl() { return mRedirectUrl; }

    @Override
    public void requestContent(
            final String pageUrl,
            final boolean eligibleForPrimeShipping) {
        // A second call while a request is pending is ignored, even for a different page URL;
        // reset must run first before the page can be queried again.
        if (mRequestInProgress) {
            return;
        }
        mRequestInProgress = true;
        ShoppingRecommendationsRequestHandler requestHandler =
            new ShoppingRecommendationsRequestHandler();
        mRequestHandler = requestHandler;
        requestHandler.mObserver = this;
        // Reads the account holder's fields, so this needs the non-null holder that getProvider
        // supplies; NULL_PROVIDER overrides this method.
        String marketplacePreference = mAccountHolder.mPreferredMarketplace;
        String sessionId = mAccountHolder.mAccountManager.mSessionID;
        try {
            P13nServiceBridgeBuilder builder = new P13nServiceBridgeBuilder();
            builder.mObserver = requestHandler;
            builder.mService = 2;
            builder.mClientName = "ShoppingRecommendationsRequestHandler";
            builder.mContentJSON.put("sessionId", sessionId);
            builder.mContentJSON.put("clientId", "shopping-recommendation-panel");
            builder.mContentJSON.put("locale", Locale.getDefault().toString());
            builder.mContentJSON.put("query", pageUrl);
            builder.mContentJSON.put("marketplace", marketplacePreference);
            builder.mPreferredMarketplace = marketplacePreference;
            builder.mContentJSON.put("eligibleForPrimeShipping", eligibleForPrimeShipping);
            // The bridge is stored on the handler before the request is sent, so
            // destroyRequestHandler can destroy it while the request is pending.
            requestHandler.mBridge = builder.build();
            requestHandler.mBridge.getRecommendations();
        } catch (JSONException e) {
            // The request is not sent when its JSON content cannot be built.
        }
    }

    @Override
    public void reset() {
        mRequestInProgress = false;
        destroyRequestHandler();
        mItems.clear();
    }

    @Override
    public void setObserver(final ContentPanelProvider$Observer observer) {
        mObserver = observer;
        // An observer attached after results are loaded gets the count right away; with 4 stored
        // products it receives onRequestSuccess(4), and with none it gets no call.
        if (mItems.size() > 0) {
            mObserver.onRequestSuccess(mItems.size());
        }
    }
}
