/*
 * Declares two callbacks, cancel and proceed, taking and returning nothing.
 */
package org.chromium.content.browser;

public interface AmazonContentSslErrorHandler {
    public abstract void cancel();
    public abstract void proceed();
}
