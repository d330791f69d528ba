// Stand-in for the device registration service's client library (not rebuilt): why a reply
// could not be read.
package com.AmazonDevice.Common;

public class ParseError {
    private final String mMessage;

    public ParseError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
