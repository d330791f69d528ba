// Stand-in for the device registration service's client library (not rebuilt): reads a
// deregistration reply, {} or {"error": "<type>"}.
package com.AmazonDevice.Authentication;

import com.AmazonDevice.Common.WebResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class DeregisterDeviceResponseParser extends WebResponseParser {
    @Override
    protected Object parse(long statusCode, JSONObject body) throws JSONException {
        return new DeregisterDeviceResponse(body.has("error") ? new DeregisterDeviceError(body.getString("error")) : null);
    }
}
