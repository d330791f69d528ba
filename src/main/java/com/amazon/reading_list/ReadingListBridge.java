package com.amazon.reading_list;

public class ReadingListBridge {
    public static com.amazon.reading_list.ReadingListBridge get() {return null;}
    public java.lang.Object mNativeBridge;
    public java.lang.Object mObservers;
}
