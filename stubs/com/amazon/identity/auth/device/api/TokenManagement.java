// Stand-in for the device sign-in service's (MAP) token store; not rebuilt. A token is the value
// that the registered account was given under its key (see MAPAccountManager).
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

public class TokenManagement {
    public TokenManagement(Context context) {
    }

    public void getToken(String directedId, String tokenKey, Bundle options, Callback callback) {
        MAPAccountManager.answer(directedId, tokenKey, callback);
    }
}
