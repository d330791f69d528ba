// Stand-in for the login SDK's error type (a sign-in service, not rebuilt): an exception that
// carries its kind.
package com.amazon.identity.auth.device;

public class AuthError extends Exception {
    public enum ERROR_TYPE {
        ERROR_UNKNOWN,
        ERROR_IO,
        ERROR_INVALID_GRANT
    }

    private final ERROR_TYPE mType;

    public AuthError(String message, ERROR_TYPE type) {
        this(message, null, type);
    }

    public AuthError(String message, Throwable cause, ERROR_TYPE type) {
        super(message, cause);
        mType = type;
    }

    public ERROR_TYPE getType() {
        return mType;
    }
}
