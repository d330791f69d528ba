// Stand-in for the device registration service's client library (not rebuilt): the answer to a
// deregistration.
package com.AmazonDevice.Authentication;

public class DeregisterDeviceResponse {
    private final DeregisterDeviceError mError;

    DeregisterDeviceResponse(DeregisterDeviceError error) {
        mError = error;
    }

    public DeregisterDeviceError getError() {
        return mError;
    }
}
