// Stand-in for the Chromium engine's org.chromium.chrome.browser.dom_distiller.TabDistillabilityProvider$DistillabilityObserver (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.dom_distiller;

public interface TabDistillabilityProvider$DistillabilityObserver {
    default void onIsPageDistillableResult(org.chromium.chrome.browser.tab.Tab a0, boolean a1, boolean a2, boolean a3) {}
}
