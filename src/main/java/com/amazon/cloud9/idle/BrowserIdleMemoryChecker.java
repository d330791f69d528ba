package com.amazon.cloud9.idle;

import android.content.Context;

import com.amazon.cloud9.ProcessUtils;

/**
 * Idle when the device is not low on memory and the process does not exceed its idle usage.
 */
public class BrowserIdleMemoryChecker implements BrowserIdleManager.BrowserIdleChecker {

    private final Context context;

    public BrowserIdleMemoryChecker(Context context) {
        this.context = context;
    }

    @Override
    public boolean isIdle() {
        // Both must hold: low device memory or usage over the idle limit each make it not idle.
        return !ProcessUtils.isLowMemory(context) && !ProcessUtils.exceedsIdleUsage();
    }
}
