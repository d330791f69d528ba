package com.amazon.slate.trendingsearch.request;

public class Device {
    public java.lang.Object mDeviceExt;
    public int mDoNotTrack;
}
