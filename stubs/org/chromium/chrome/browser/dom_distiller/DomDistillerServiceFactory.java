// Stand-in for the Chromium engine's org.chromium.chrome.browser.dom_distiller.DomDistillerServiceFactory (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.dom_distiller;

public class DomDistillerServiceFactory {
    public static org.chromium.components.dom_distiller.core.DomDistillerService getForProfile(org.chromium.chrome.browser.profiles.Profile a0) {return null;}
}
