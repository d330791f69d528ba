/*
 * Unchecked exception for a failed page profile lookup, built from either a message or a wrapped
 * cause.
 */
package com.amazon.cloud9.pageprofile;

public class PageProfileLookupFailedException extends RuntimeException {

    public PageProfileLookupFailedException(String message) {
        super(message);
    }

    public PageProfileLookupFailedException(Throwable cause) {
        super(cause);
    }
}
