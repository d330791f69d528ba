// Stand-in for the device registration service's client library (not rebuilt): the request
// that registers this device for the signed-in account and returns its credentials.
package com.AmazonDevice.Authentication;

import com.AmazonDevice.Common.SoftwareVersions;
import com.AmazonDevice.Common.WebRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDeviceRequest {
    private final JSONObject mBody = new JSONObject();

    private void put(String name, Object value) {
        try {
            mBody.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setUseExchangeToken(boolean useExchangeToken) {
        put("useExchangeToken", useExchangeToken);
    }

    public void setDeviceType(String deviceType) {
        put("deviceType", deviceType);
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        put("deviceSerialNumber", deviceSerialNumber);
    }

    public void setDesiredDeviceName(String desiredDeviceName) {
        put("deviceName", desiredDeviceName);
    }

    public void setSoftwareVersions(SoftwareVersions versions) {
        put("softwareVersion", versions.getSoftwareVersion());
    }

    public WebRequest getWebRequest() {
        return new WebRequest("registerDevice", "POST", mBody.toString());
    }
}
