package com.amazon.slate.browser;

public class DIALDeviceDiscoveryService$1 {
}
