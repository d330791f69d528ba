package com.amazon.slate.browser;

public class RemotePtagCodeTreatmentPolicy$LazyHolder {
    public static java.lang.Object INSTANCE;
}
