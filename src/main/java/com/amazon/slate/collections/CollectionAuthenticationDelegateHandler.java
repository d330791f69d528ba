/*
 * Supplies access tokens for automatic categorization. getAccessToken resolves the current Amazon
 * account through the activity's MAP client and asks the token manager for an ATNA token
 * asynchronously. The result is delivered to CollectionAuthenticationDelegateHandler$1, which
 * passes success or failure on to the given callback.
 */
package com.amazon.slate.collections;

import com.amazon.components.collections.category.AutoCategoryManagerTokenCallback;
import com.amazon.map.SlateMAPAccountManager;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateTokenManager;
import com.amazon.slate.browser.startpage.shopping.AmazonAccountHolder;
import com.amazon.slate.map.SlateMapClient;

import org.chromium.base.ContextUtils;

public final class CollectionAuthenticationDelegateHandler {
    public final SlateActivity mActivity;
    public final SlateTokenManager mSlateTokenManager;

    public CollectionAuthenticationDelegateHandler(SlateActivity activity,
            SlateTokenManager slateTokenManager) {
        mActivity = activity;
        mSlateTokenManager = slateTokenManager;
    }

    public void getAccessToken(AutoCategoryManagerTokenCallback callback) {
        CollectionAuthenticationDelegateHandler$1 accessTokenCallback =
                new CollectionAuthenticationDelegateHandler$1(callback);
        SlateMapClient client = mActivity.getSlateMapClient();
        // Keeps its initial value when the activity has no MAP client or the client has no account
        // manager; the token request is still made with it.
        String amazonAccount = "";
        if (client != null) {
            SlateMAPAccountManager accountManager = client.getSlateMAPAccountManager();
            if (accountManager != null) {
                amazonAccount = new AmazonAccountHolder(
                        ContextUtils.getApplicationContext(),
                        accountManager)
                        .mAccountManager.getAmazonAccount();
            }
        }
        mSlateTokenManager.getAtnaTokenTrueAsync(amazonAccount, accessTokenCallback);
    }
}
