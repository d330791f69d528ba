// Stand-in for the device registration service's client library (not rebuilt): reads a
// registration reply, {"adpToken": ..., "privateKey": ...} or {"error": "<type>"}.
package com.AmazonDevice.Authentication;

import com.AmazonDevice.Common.WebResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDeviceResponseParser extends WebResponseParser {
    @Override
    protected Object parse(long statusCode, JSONObject body) throws JSONException {
        if (body.has("error")) {
            return new RegisterDeviceResponse(null, null, new RegisterDeviceError(body.getString("error")));
        }
        return new RegisterDeviceResponse(body.getString("adpToken"), body.getString("privateKey"), null);
    }

    public RegisterDeviceResponse getParsedResponse() {
        return (RegisterDeviceResponse) getParsedObject();
    }
}
