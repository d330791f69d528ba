// Stand-in for the device registration service's client library (not rebuilt): makes calls
// signed with the device credentials of its token provider.
package com.AmazonDevice.Authentication;

import com.AmazonDevice.Common.WebRequest;
import com.AmazonDevice.Common.WebResponseParser;

public class AmazonWebserviceCaller {
    private final ITokenAuthProvider mTokenAuthProvider;

    public AmazonWebserviceCaller(ITokenAuthProvider tokenAuthProvider) {
        mTokenAuthProvider = tokenAuthProvider;
    }

    public AmazonWebserviceCall createCall(WebRequest request, WebResponseParser parser,
            IAmazonWebserviceCallListener listener) {
        return new AmazonWebserviceCall(mTokenAuthProvider, request, parser, listener);
    }
}
