package com.amazon.slate.gpu;

/**
 * Written from its callers: the process's GPU configuration, made once at start-up; it keeps whether the
 * GPU service fallback kill switch was on when the browser started.
 */
public class GpuConfig {
    public static GpuConfig sInstance;

    public boolean mGpuFallbackKillSwitchInitialState;
}
