package com.amazon.slate.browser;

public class RemotePtagCodeTreatmentPolicy {
    public static java.lang.Object sInstance;
}
