// Stand-in for the device registration service's client library (not rebuilt): why a
// deregistration failed.
package com.AmazonDevice.Authentication;

public enum DeregisterDeviceErrorType {
    DeregisterDeviceErrorTypeFailed,
    DeregisterDeviceErrorTypeUnrecognized
}
