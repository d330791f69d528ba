// Stand-in for the device registration service's client library (not rebuilt): a listener that
// ignores each outcome that a subclass does not handle.
package com.AmazonDevice.Authentication;

import com.AmazonDevice.Common.ParseError;

public class DefaultAmazonWebserviceCallListener implements IAmazonWebserviceCallListener {
    @Override
    public void onNetworkFailure() {
    }

    @Override
    public void onAuthenticationFailed() {
    }

    @Override
    public void onParseError(ParseError error) {
    }

    @Override
    public void onResponseComplete(Object response) {
    }
}
