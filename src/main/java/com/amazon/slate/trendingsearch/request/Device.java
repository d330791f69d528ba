package com.amazon.slate.trendingsearch.request;

/** The device part of a trending search request: tracking and personalization choices. */
public class Device {
    public final Device$DeviceExt mDeviceExt = new Device$DeviceExt();
    public int mDoNotTrack;
}
