/*
 * Turns app info fetched for a discovered device into a DIALDeviceInfo and stores it in the
 * client's device map. It then passes the stored entry to each listener of the discovery service.
 * A null AppInfo, or one in state 3 or 5, produces no entry and no notification. The USN comes
 * from the callback held in dialClient, and that callback's own dialClient supplies the map and
 * listener.
 */
package com.amazon.cloud9.dial;

import com.amazon.cloud9.dial.server.AppInfo;
import com.amazon.cloud9.dial.server.DIALDeviceInfo;
import com.amazon.slate.browser.DIALDeviceDiscoveryService;

public final class DeviceDescriptionCallback {

    /**
     * Typed as Object. onFoundAppInfo casts it to DeviceDescriptionCallback, then casts that
     * object's dialClient to Cloud9DIALClient.
     */
    public final Object dialClient;
    public final String location;
    public final String usn;

    public DeviceDescriptionCallback(Object dialClient, String location, String usn) {
        this.dialClient = dialClient;
        this.location = location;
        this.usn = usn;
    }

    public void onFoundAppInfo(final AppInfo mAppInfo) {
        if (mAppInfo != null) {
            if (mAppInfo.mState != 5 &&
                    mAppInfo.mState != 3) {
                // The enclosing callback holds the device USN and the client
                DeviceDescriptionCallback parent = (DeviceDescriptionCallback) dialClient;
                String deviceUsn = parent.usn;
                String deviceFriendlyName = location;
                String deviceServiceUrl = usn;
                final DIALDeviceInfo deviceInfo = new DIALDeviceInfo();
                deviceInfo.mUsn = deviceUsn;
                deviceInfo.mFriendlyName = deviceFriendlyName;
                deviceInfo.mServiceUrl = deviceServiceUrl;
                deviceInfo.mAppInfo = mAppInfo;
                Cloud9DIALClient client = (Cloud9DIALClient) parent.dialClient;
                // A later report for the same USN replaces the stored entry.
                client.mDIALServers.put(deviceUsn, deviceInfo);

                Cloud9DIALClient$DeviceDiscoveryListener listener = client.mDiscoveryListener;
                // Read back from the map, so listeners get whatever entry is stored under this USN
                // at this moment.
                DIALDeviceInfo devInfo = (DIALDeviceInfo) (client.mDIALServers.get(deviceUsn));

                // The cast throws ClassCastException unless the client's listener is a
                // DIALDeviceDiscoveryService.
                DIALDeviceDiscoveryService service = (DIALDeviceDiscoveryService) listener;
                // Listeners run on the calling thread while the list's monitor is held, so other
                // code locking mListeners waits until every listener has returned.
                synchronized (service.mListeners) {
                    for (DIALDeviceDiscoveryService.Listener serviceListener :
                            service.mListeners) {
                        serviceListener.onDeviceDiscovered(devInfo);
                    }
                }
            }

        } 
    }
}
