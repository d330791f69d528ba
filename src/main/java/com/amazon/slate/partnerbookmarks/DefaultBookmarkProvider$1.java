package com.amazon.slate.partnerbookmarks;

public class DefaultBookmarkProvider$1 extends com.amazon.slate.partnerbookmarks.DefaultBookmarkProvider$ReadyListener {
}
