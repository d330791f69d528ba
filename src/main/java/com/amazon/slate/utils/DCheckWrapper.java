package com.amazon.slate.utils;

public class DCheckWrapper {
    public void logException(java.lang.String a0) {}
}
