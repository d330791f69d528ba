// Stand-in for the Chromium engine's org.chromium.components.favicon.LargeIconBridge$1: the bridge's in-memory
// cache of answered icons, by page URL.
package org.chromium.components.favicon;

import android.util.LruCache;

public class LargeIconBridge$1 extends LruCache<String, Object> {
    public LargeIconBridge$1(int maxSize) {
        super(Math.max(1, maxSize));
    }
}
