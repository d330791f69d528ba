package com.amazon.cloud9;

import com.amazon.android.webkit.AmazonWebHistoryItem;
import com.amazon.cloud9.annotation.NonnullByDefault;

@NonnullByDefault
public class C9WebBackForwardLists {
    public static final int CAPACITY = 100;

    /**
     * Get serialized bytes from a history item
     *
     * @param item the item to get bytes from
     * @return a byte array
     */
    static byte[] getBytes(AmazonWebHistoryItem item) {
        // Returns whatever getFlattenedBytes gives, without a null check.
        final byte[] bytes = item.getFlattenedBytes();
        return bytes;
    }
}
