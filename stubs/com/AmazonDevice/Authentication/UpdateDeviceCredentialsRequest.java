// Stand-in for the device registration service's client library (not rebuilt): renews the
// credentials of a registered device; the call is signed with the current ones.
package com.AmazonDevice.Authentication;

import com.AmazonDevice.Common.WebRequest;

public class UpdateDeviceCredentialsRequest {
    public WebRequest getWebRequest() {
        return new WebRequest("updateDeviceCredentials", "POST", "{}");
    }
}
