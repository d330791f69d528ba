// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.partnerbookmarks;

public class DefaultBookmarkProvider$ReadyListener {
    public void onReady(com.amazon.slate.partnerbookmarks.AmazonBookmarkProvider a0) {}
}
