// Stand-in for the device registration service's client library (not rebuilt): the device
// credentials that a registration or credential update returns, or why it was refused.
package com.AmazonDevice.Authentication;

public class RegisterDeviceResponse {
    private final String mAdpToken;
    private final String mPrivateKey;
    private final RegisterDeviceError mError;

    RegisterDeviceResponse(String adpToken, String privateKey, RegisterDeviceError error) {
        mAdpToken = adpToken;
        mPrivateKey = privateKey;
        mError = error;
    }

    public String getAdpToken() {
        return mAdpToken;
    }

    public String getPrivateKey() {
        return mPrivateKey;
    }

    public RegisterDeviceError getError() {
        return mError;
    }
}
