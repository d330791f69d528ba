/*
 * Holds one device metadata client, fixed at construction, plus a static slot through which a
 * shared instance can be published.
 */
package com.amazon.slate.search;

import com.amazon.device.metadata.library.clients.DefaultDeviceMetadataClient;

public final class DeviceMetadataClientFetcher {
    public static DeviceMetadataClientFetcher sInstance;
    public final DefaultDeviceMetadataClient mDeviceMetadataClient;

    public DeviceMetadataClientFetcher(DefaultDeviceMetadataClient deviceMetadataClient) {
        mDeviceMetadataClient = deviceMetadataClient;
    }
}
