// Stand-in for the Chromium engine's org.chromium.chrome.browser.partnercustomizations.PartnerBrowserCustomizations (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.partnercustomizations;

public class PartnerBrowserCustomizations {
    public static PartnerBrowserCustomizations getInstance() {return sInstance;}
    private static final PartnerBrowserCustomizations sInstance = new PartnerBrowserCustomizations();
}
