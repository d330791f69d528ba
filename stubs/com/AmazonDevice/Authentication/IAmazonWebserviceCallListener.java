// Stand-in for the device registration service's client library (not rebuilt): the outcome of
// one call.
package com.AmazonDevice.Authentication;

import com.AmazonDevice.Common.ParseError;

public interface IAmazonWebserviceCallListener {
    void onNetworkFailure();

    void onAuthenticationFailed();

    void onParseError(ParseError error);

    void onResponseComplete(Object response);
}
