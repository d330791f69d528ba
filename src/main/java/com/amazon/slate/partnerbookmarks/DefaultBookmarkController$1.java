// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.partnerbookmarks;

public class DefaultBookmarkController$1 {
    public DefaultBookmarkController$1() {}
    public DefaultBookmarkController$1(com.amazon.slate.partnerbookmarks.DefaultBookmarkController a0) {}
}
