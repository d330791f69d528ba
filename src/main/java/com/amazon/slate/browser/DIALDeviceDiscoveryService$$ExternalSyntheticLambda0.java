// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser;

public class DIALDeviceDiscoveryService$$ExternalSyntheticLambda0 implements java.lang.Runnable {
    public DIALDeviceDiscoveryService$$ExternalSyntheticLambda0() {}
    public DIALDeviceDiscoveryService$$ExternalSyntheticLambda0(int a0, com.amazon.slate.browser.DIALDeviceDiscoveryService a1) {}
    @Override
    public void run() {}
}
