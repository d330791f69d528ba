// Stand-in for the device registration service's client library (not rebuilt): why the service
// refused to register a device.
package com.AmazonDevice.Authentication;

public enum RegisterDeviceErrorType {
    RegisterDeviceErrorTypeCustomerNotFound,
    RegisterDeviceErrorTypeDeviceAlreadyRegistered,
    RegisterDeviceErrorTypeDuplicateDeviceName,
    RegisterDeviceErrorTypeUnrecognized
}
