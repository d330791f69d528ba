package com.amazon.reading_list;

/** A page saved to the reading list: where it is online and saved, its title, when it was saved. */
public class ReadingListBridge$ReadingListItem {
    public String mOnlineUrl;
    public long mId;
    public String mTitle;
    public int mAccessCount;
    public long mCreationTimeMs;
    public String mOfflineUrl;
}
