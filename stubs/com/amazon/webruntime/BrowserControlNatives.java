// Stand-in for the native half of the web runtime client's BrowserControl (see BrowserClientNatives):
// the runtime keeps the browser's global settings it is handed, by setting id; the device's display
// and the visited-link history need nothing kept here.
package com.amazon.webruntime;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.amazon.webruntime.BrowserControl", isInAndroidSdk = false)
public class BrowserControlNatives {
    // Each kind of setting numbers its ids on its own.
    private final Map<Integer, String> strings = new HashMap<Integer, String>();
    private final Map<Integer, Integer> integers = new HashMap<Integer, Integer>();
    private final Map<Integer, Boolean> booleans = new HashMap<Integer, Boolean>();

    @Implementation
    protected void native_setStringSetting(int settingId, String value) {
        strings.put(settingId, value);
    }

    @Implementation
    protected String native_getStringSetting(int settingId) {
        return strings.get(settingId);
    }

    @Implementation
    protected void native_setIntegerSetting(int settingId, int value) {
        integers.put(settingId, value);
    }

    @Implementation
    protected int native_getIntegerSetting(int settingId) {
        final Integer value = integers.get(settingId);
        return value == null ? 0 : value;
    }

    @Implementation
    protected void native_setBooleanSetting(int settingId, boolean value) {
        booleans.put(settingId, value);
    }

    @Implementation
    protected boolean native_getBooleanSetting(int settingId) {
        return Boolean.TRUE.equals(booleans.get(settingId));
    }
}
