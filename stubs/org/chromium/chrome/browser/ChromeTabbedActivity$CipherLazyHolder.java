// Stand-in for the Chromium engine's org.chromium.chrome.browser.ChromeTabbedActivity$CipherLazyHolder.
package org.chromium.chrome.browser;

import org.chromium.chrome.browser.crypto.CipherFactory;

public class ChromeTabbedActivity$CipherLazyHolder {
    public static final CipherFactory sCipherInstance = new CipherFactory();
}
