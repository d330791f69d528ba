// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.reading_list;

public class ReadingListBridge$ReadingListItem {
    public java.lang.String mOnlineUrl;
    public long mId;
    public java.lang.String mTitle;
    public int mAccessCount;
    public long mCreationTimeMs;
    public java.lang.String mOfflineUrl;
}
