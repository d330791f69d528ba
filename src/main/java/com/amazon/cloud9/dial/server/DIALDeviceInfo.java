package com.amazon.cloud9.dial.server;

/**
 * A model object used to represent information for a DIAL device
 */
public final class DIALDeviceInfo {
    /**
     * mUsn becomes the paired device id, and mServiceUrl's host becomes the handshake endpoint
     * address.
     */
    public String mUsn;
    public AppInfo mAppInfo;

    public String mServiceUrl;
    public String mFriendlyName;
}
