package com.amazon.cloud9;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
