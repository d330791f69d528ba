/*
 * Stand-in for the device demo mode service: a device that is not a store demo unit, unless a
 * test's own call makes it one.
 */
package com.amazon.kor.demo.lib;

import android.content.Context;

public class DemoManager {
    private static boolean sDemo;

    public static void setDemoForTest(boolean demo) {
        sDemo = demo;
    }

    public DemoManager(final Context context) {
    }

    public boolean isDemo() {
        return sDemo;
    }
}
