// Stand-in for the device registration service's client library (not rebuilt): a failed
// deregistration.
package com.AmazonDevice.Authentication;

public class DeregisterDeviceError {
    private final DeregisterDeviceErrorType mType;

    DeregisterDeviceError(String name) {
        mType = "Failed".equals(name) ? DeregisterDeviceErrorType.DeregisterDeviceErrorTypeFailed
                : DeregisterDeviceErrorType.DeregisterDeviceErrorTypeUnrecognized;
    }

    public DeregisterDeviceErrorType getType() {
        return mType;
    }
}
