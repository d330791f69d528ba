// Stand-in for the Chromium engine's org.chromium.chrome.browser.crypto.CipherFactory: encrypts the incognito
// tab state (not written here, since incognito tabs are not saved).
package org.chromium.chrome.browser.crypto;

import android.os.Bundle;

public class CipherFactory {
    private static CipherFactory sInstance;

    public static CipherFactory getInstance() {
        if (sInstance == null) sInstance = new CipherFactory();
        return sInstance;
    }

    /** Takes the keys saved in the bundle, if it holds any (the keys are not used: nothing is encrypted). */
    public boolean restoreFromBundle(Bundle savedInstanceState) {
        return savedInstanceState != null && !savedInstanceState.isEmpty();
    }
}
