// Stand-in for the device account service's (DCP SSO) sub-authenticator interface (not
// rebuilt): where a sub-authenticator sends its answer.
package com.amazon.dcp.sso;

import android.os.Bundle;
import android.os.RemoteException;

public interface ISubAuthenticatorResponse {
    void onResult(Bundle result) throws RemoteException;

    void onError(int errorCode, String errorMessage) throws RemoteException;
}
