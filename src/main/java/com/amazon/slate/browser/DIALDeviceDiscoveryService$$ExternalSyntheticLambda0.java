package com.amazon.slate.browser;

public class DIALDeviceDiscoveryService$$ExternalSyntheticLambda0 {
}
