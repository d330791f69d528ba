// Stand-in for the device registration service's client library (not rebuilt): removes this
// device from its account; the call is signed with the device credentials.
package com.AmazonDevice.Authentication;

import com.AmazonDevice.Common.WebRequest;

public class DeregisterDeviceRequest {
    private boolean mDidDeleteContent;

    public void setDidDeleteContent(boolean didDeleteContent) {
        mDidDeleteContent = didDeleteContent;
    }

    public WebRequest getWebRequest() {
        return new WebRequest("deregisterDevice", "POST", "{\"deleteContent\":" + mDidDeleteContent + "}");
    }
}
