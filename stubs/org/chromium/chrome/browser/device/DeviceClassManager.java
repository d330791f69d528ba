// Stand-in for the Chromium engine's org.chromium.chrome.browser.device.DeviceClassManager (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.device;

public class DeviceClassManager {
    public static java.lang.Object getInstance() {return null;}
}
