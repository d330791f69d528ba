// Stand-in for the device registration service's client library (not rebuilt): a credential
// update is answered like a registration.
package com.AmazonDevice.Authentication;

public class UpdateDeviceCredentialsResponseParser extends RegisterDeviceResponseParser {
}
