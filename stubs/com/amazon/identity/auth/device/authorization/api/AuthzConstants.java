// Stand-in for the login SDK's bundle keys (a sign-in service, not rebuilt).
package com.amazon.identity.auth.device.authorization.api;

import com.amazon.identity.auth.map.device.token.Token;

public final class AuthzConstants {
    public enum BUNDLE_KEY {
        TOKEN(Token.KEY_TOKEN);

        public final String val;

        BUNDLE_KEY(String val) {
            this.val = val;
        }
    }

    private AuthzConstants() {
    }
}
