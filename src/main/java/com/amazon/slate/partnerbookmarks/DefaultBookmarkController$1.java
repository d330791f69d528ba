package com.amazon.slate.partnerbookmarks;

public class DefaultBookmarkController$1 {
    public DefaultBookmarkController$1() {}
    public DefaultBookmarkController$1(com.amazon.slate.partnerbookmarks.DefaultBookmarkController a0) {}
}
