// Stand-in for the device account service's (DCP SSO) token cache (not rebuilt): the tokens that
// the device's account manager holds for one account. A token that the account does not have
// fails the fetch.
package com.amazon.dcp.sso;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

public class TokenCache {
    private final AccountManager mAccountManager;
    private final Account mAccount;

    public TokenCache(Context context, Account account) {
        mAccountManager = AccountManager.get(context);
        mAccount = account;
    }

    public String getToken(String tokenType) {
        return mAccountManager.peekAuthToken(mAccount, tokenType);
    }

    public void fetchTokens(String[] tokenTypes, Listener listener) {
        for (String tokenType : tokenTypes) {
            if (getToken(tokenType) == null) {
                listener.failure(tokenType, AccountManager.ERROR_CODE_BAD_AUTHENTICATION, "No " + tokenType + " token");
                return;
            }
        }
        listener.success();
    }

    public interface Listener {
        void success();

        void failure(String tokenType, int errorCode, String errorMessage);

        void failure(String tokenType, Bundle errorBundle);
    }
}
