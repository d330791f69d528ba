package com.amazon.slate.trendingsearch.request;

/** The device extension of a trending search request: 1 when results must not be personalized. */
public class Device$DeviceExt {
    public int mDoNotPersonalize;
}
