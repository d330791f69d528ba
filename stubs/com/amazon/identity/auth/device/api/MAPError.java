// Stand-in for the device sign-in service's (MAP) errors; not rebuilt. An error travels to a
// Callback as a bundle that names its code and message under the keys that the callers read.
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class MAPError {
    private static final Map<Integer, MAPError> BY_CODE = new HashMap<Integer, MAPError>();

    private final int mCode;
    private final String mType;
    private final String mMessage;

    MAPError(int code, String type, String message) {
        mCode = code;
        mType = type;
        mMessage = message;
        BY_CODE.put(code, this);
    }

    public static MAPError getErrorFromValue(int code, MAPError fallback) {
        final MAPError error = BY_CODE.get(code);
        return error == null ? fallback : error;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getErrorType() {
        return mType;
    }

    public String getErrorMessage() {
        return mMessage;
    }

    Bundle toBundle() {
        final Bundle bundle = new Bundle();
        bundle.putInt("com.amazon.map.error.errorCode", mCode);
        bundle.putString("com.amazon.map.error.errorMessage", mMessage);
        bundle.putInt(CustomerAttributeStore.KEY_ERROR_CODE, mCode);
        bundle.putString(CustomerAttributeStore.KEY_ERROR_MESSAGE, mMessage);
        bundle.putInt("com.amazon.dcp.sso.ErrorCode", mCode);
        bundle.putString("com.amazon.dcp.sso.ErrorMessage", mMessage);
        return bundle;
    }

    public static final class CommonError extends MAPError {
        public static final CommonError INTERNAL_ERROR = new CommonError(1, "InternalError", "Internal error");
        public static final CommonError NO_ACCOUNT = new CommonError(2, "NoAccount", "No account is registered");
        public static final CommonError NOT_FOUND = new CommonError(3, "NotFound", "The account has no such value");

        private CommonError(int code, String type, String message) {
            super(code, type, message);
        }
    }
}
