/*
 * Abstract store of saved form, login and HTTP auth data: subclasses must implement two abstract
 * clear methods, and each has-query throws UnsupportedOperationException unless overridden.
 */
package com.amazon.android.webkit;

public abstract class AmazonWebViewDatabase {
    /**
     * A subclass that omits this makes callers get an exception, not false.
     */
    public boolean hasFormData() {
        throw new UnsupportedOperationException();
    }

    public abstract void clearUsernamePassword();

    /**
     * Not abstract, so subclasses may leave this empty default in place.
     */
    @Deprecated
    public void clearHttpAuthUsernamePassword() {
    }

    public abstract void clearFormData();

    public boolean hasUsernamePassword() {
        throw new UnsupportedOperationException();
    }

    public boolean hasHttpAuthUsernamePassword() {
        throw new UnsupportedOperationException();
    }
}
