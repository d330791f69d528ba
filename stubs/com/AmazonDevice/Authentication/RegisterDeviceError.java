// Stand-in for the device registration service's client library (not rebuilt): a refused
// registration.
package com.AmazonDevice.Authentication;

public class RegisterDeviceError {
    private final RegisterDeviceErrorType mType;

    RegisterDeviceError(String name) {
        RegisterDeviceErrorType type;
        try {
            type = RegisterDeviceErrorType.valueOf("RegisterDeviceErrorType" + name);
        } catch (IllegalArgumentException e) {
            type = RegisterDeviceErrorType.RegisterDeviceErrorTypeUnrecognized;
        }
        mType = type;
    }

    public RegisterDeviceErrorType getType() {
        return mType;
    }
}
