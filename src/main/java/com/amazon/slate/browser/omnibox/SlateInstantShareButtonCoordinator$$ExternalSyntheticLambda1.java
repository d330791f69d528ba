// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.omnibox;

public class SlateInstantShareButtonCoordinator$$ExternalSyntheticLambda1 {
    public void onInstanceReady(com.amazon.slate.browser.DIALDeviceDiscoveryService a0) {}
    public SlateInstantShareButtonCoordinator$$ExternalSyntheticLambda1() {}
    public SlateInstantShareButtonCoordinator$$ExternalSyntheticLambda1(com.amazon.slate.browser.omnibox.SlateInstantShareButtonCoordinator a0) {}
}
