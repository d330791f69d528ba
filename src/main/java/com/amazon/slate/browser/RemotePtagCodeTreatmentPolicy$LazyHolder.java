package com.amazon.slate.browser;

/** Holds the one policy, made when the holder is first read. */
public class RemotePtagCodeTreatmentPolicy$LazyHolder {
    public static final RemotePtagCodeTreatmentPolicy INSTANCE = new RemotePtagCodeTreatmentPolicy();
}
