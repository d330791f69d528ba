// Stand-in for the login SDK's account lookup (a sign-in service, not rebuilt): the directed id is
// the account that the sign-in stand-in holds, and there is none while signed out.
package com.amazon.identity.auth.device.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.MAPAccountManager;

class DirectedIdProvider {
    String getDirectedId(Context context) throws AuthError {
        final String account = new MAPAccountManager(context).getAccount();
        if (account == null) {
            throw new AuthError("No account is registered on this device", AuthError.ERROR_TYPE.ERROR_UNKNOWN);
        }
        return account;
    }
}
