package com.amazon.slate.partnerbookmarks;

public class DefaultBookmarkProvider$ReadyListener {
    public void onReady(com.amazon.slate.partnerbookmarks.AmazonBookmarkProvider a0) {}
}
