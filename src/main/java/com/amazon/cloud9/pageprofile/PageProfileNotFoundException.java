/*
 * Unchecked exception for a missing page profile, built from either a message or an underlying
 * cause.
 */
package com.amazon.cloud9.pageprofile;

public class PageProfileNotFoundException extends RuntimeException {
    public PageProfileNotFoundException(String message) {
        super(message);
    }

    public PageProfileNotFoundException(Throwable source) {
        super(source);
    }
}
