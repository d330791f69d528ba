// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.partnerbookmarks;

public class DefaultBookmarkProvider$1 extends com.amazon.slate.partnerbookmarks.DefaultBookmarkProvider$ReadyListener {
}
