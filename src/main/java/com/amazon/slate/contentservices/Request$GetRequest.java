/*
 * Request variant that hands each parameter straight to the native bridge as a string key-value
 * pair and sends no body payload.
 */
package com.amazon.slate.contentservices;

import J.N;

import android.text.TextUtils;

import com.amazon.components.assertion.DCheck;

public final class Request$GetRequest extends Request {
        public Request$GetRequest(R13sRequestFactory$1 requestConfig, RequestHandler rh) {
            super(requestConfig, rh);
        }

        @Override
        public final void addParam(Object value, String key) {
            if (!(value instanceof String)) {
                DCheck.logException();
            }
            R13sRequestBridge bridge = mBridge;
            String stringValue = (String) value;
            // A parameter is dropped when the bridge is freed or the key or value is empty, so the
            // initial empty page token is never sent.
            if (bridge.mNativeBridge != 0 && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(stringValue)) {
                N.MtuUjf5R(bridge.mNativeBridge, bridge, key, stringValue);
            }
        }

        @Override
        public final String getPayload() {
            return null;
        }
    }
