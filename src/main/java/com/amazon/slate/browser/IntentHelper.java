/*
 * Shares a URL with no title via a fresh ShareController.
 */
package com.amazon.slate.browser;

public final class IntentHelper {
    public static void shareUrl(String urlToShare) {
        new ShareController().shareUrl(null, urlToShare);
    }
}
