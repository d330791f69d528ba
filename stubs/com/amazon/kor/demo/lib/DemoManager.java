/*
 * Stand-in for the device demo mode service: a device that is not a store demo unit.
 */
package com.amazon.kor.demo.lib;

import android.content.Context;

public class DemoManager {

    public DemoManager(final Context context) {
    }

    public boolean isDemo() {
        return false;
    }
}
