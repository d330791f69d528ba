// Stand-in for the ads SDK's com.amazon.device.ads.AdError: why an ad request failed (a code and a message).
package com.amazon.device.ads;

public class AdError {
    /** The kinds of ad request failure. */
    public enum ErrorCode {
        NO_ERROR,
        NETWORK_ERROR,
        NETWORK_TIMEOUT,
        NO_FILL,
        INTERNAL_ERROR,
        REQUEST_ERROR
    }

    public final ErrorCode mCode;
    public final String mMessage;

    public AdError(ErrorCode code, String message) {
        mCode = code;
        mMessage = message;
    }

    public ErrorCode getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
