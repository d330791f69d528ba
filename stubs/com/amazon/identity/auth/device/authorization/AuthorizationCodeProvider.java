// Stand-in for the login SDK's authorization-code exchange (a sign-in service, not rebuilt): no
// service issues codes here, so every exchange is refused.
package com.amazon.identity.auth.device.authorization;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.dataobject.AppInfo;

class AuthorizationCodeProvider {
    AuthorizationCodeProvider(Context context) {
    }

    Bundle getAccessCode(String atnToken, String[] scopes, AppInfo appInfo) throws AuthError {
        throw new AuthError("No authorization service is available", AuthError.ERROR_TYPE.ERROR_UNKNOWN);
    }
}
