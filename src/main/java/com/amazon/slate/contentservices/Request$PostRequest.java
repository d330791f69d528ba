/*
 * Request variant that gathers parameters into one JSON object and sends that object's text as the
 * body.
 */
package com.amazon.slate.contentservices;

import org.json.JSONException;
import org.json.JSONObject;

public final class Request$PostRequest extends Request {
        public final JSONObject mJSONData;

        public Request$PostRequest(R13sRequestFactory$1 requestConfig, RequestHandler rh) {
            super(requestConfig, rh);
            mJSONData = new JSONObject();
        }

        @Override
        public final void addParam(Object value, String key) {
            try {
                // A later put with the same key replaces the earlier value, and a null value
                // removes the key; a JSONException drops the parameter.
                mJSONData.put(key, value);
            } catch (JSONException e) { // intentional no-op
            }
        }

        @Override
        public final String getPayload() {
            return mJSONData.toString();
        }
    }
