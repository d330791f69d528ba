/*
 * Abstract base type for metadata clients; it declares no members.
 */
package com.amazon.device.metadata.library.clients;

public abstract class DeviceMetadataClient {

}
