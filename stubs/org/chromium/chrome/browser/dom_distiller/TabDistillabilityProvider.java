// Stand-in for the Chromium engine's org.chromium.chrome.browser.dom_distiller.TabDistillabilityProvider (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.dom_distiller;

public class TabDistillabilityProvider implements org.chromium.base.UserData {
    public org.chromium.base.ObserverList mObserverList;
    public boolean mIsDistillable;
}
