// Stand-in for the login SDK's token vendor (a sign-in service, not rebuilt): it hands out the
// token that the registered account was given, and refuses to trade codes for new tokens.
package com.amazon.identity.auth.device.endpoint;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.dataobject.AppInfo;

import java.io.IOException;

public class TokenVendor {
    /** Returns the account's token, or null when it has none. */
    public String vendToken(String directedId, String[] scopes, Context context, Bundle options, AppInfo appInfo)
            throws IOException, AuthError {
        final String[] token = new String[1];
        new TokenManagement(context).getToken(directedId, AuthzConstants.BUNDLE_KEY.TOKEN.val, options, new Callback() {
            @Override
            public void onSuccess(Bundle result) {
                token[0] = result.getString(CustomerAttributeStore.KEY_VALUE);
            }

            @Override
            public void onError(Bundle result) {
            }
        });
        return token[0];
    }

    public Bundle vendNewTokensFromCode(String code, String redirectUri, String[] scopes, String directedId,
            AppInfo appInfo, Context context) throws IOException, AuthError {
        throw new AuthError("No authorization service is available", AuthError.ERROR_TYPE.ERROR_UNKNOWN);
    }
}
