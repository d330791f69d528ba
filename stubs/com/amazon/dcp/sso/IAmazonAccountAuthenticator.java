// Stand-in for the device account service's (DCP SSO) sub-authenticator interface (not
// rebuilt): the account service as a sub-authenticator sees it. It stores the tokens of the
// account and makes web-service calls with the account's own credentials; the device hands it
// in with each request.
package com.amazon.dcp.sso;

import android.net.Uri;
import android.os.RemoteException;

import java.util.Map;

public interface IAmazonAccountAuthenticator {
    void callGetCredentialsWebservice(Uri uri, String verb, Map headers, byte[] body, IWebserviceCallback callback)
            throws RemoteException;

    void storeToken(String tokenType, String token) throws RemoteException;

    String peekAuthToken(String tokenType) throws RemoteException;
}
