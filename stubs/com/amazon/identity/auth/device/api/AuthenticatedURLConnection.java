// Stand-in for the device sign-in service's (MAP) signed connections; not rebuilt. A request for
// an account that is not signed in is refused; otherwise the connection is opened unsigned, as
// signing is the service's own work.
package com.amazon.identity.auth.device.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AuthenticatedURLConnection {
    private AuthenticatedURLConnection() {
    }

    public static HttpURLConnection openConnection(URL url, AuthenticationMethod method) throws IOException {
        if (method.mDirectedId == null || !method.mDirectedId.equals(MAPAccountManager.account())) {
            throw new IOException("No signed-in account for " + method.mType + " authentication");
        }
        return (HttpURLConnection) url.openConnection();
    }
}
