package com.amazon.cloud9.dial;

/**
 * Interface for notifying of device discovery events for the DIAL protocol
 */
public interface Cloud9DIALClient$DeviceDiscoveryListener {

}
