// Stand-in for the device account service's (DCP SSO) sub-authenticator interface (not
// rebuilt): the outcome of a web-service call that the account service made for a
// sub-authenticator.
package com.amazon.dcp.sso;

import android.os.RemoteException;

import java.util.Map;

public interface IWebserviceCallback {
    void onResponseReceived(long httpResponseCode, Map responseHeaders, byte[] body) throws RemoteException;

    void onNetworkError() throws RemoteException;

    void onAuthenticationFailed() throws RemoteException;

    void onBadResponse() throws RemoteException;

    void onInvalidRequest() throws RemoteException;

    /** The base of callbacks handed across the binder. */
    abstract class Stub implements IWebserviceCallback {
    }
}
