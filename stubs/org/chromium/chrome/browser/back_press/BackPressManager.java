// Stand-in for the Chromium engine's org.chromium.chrome.browser.back_press.BackPressManager: decides who
// takes a back press. The browser's override (installed as slateOverride) is asked first.
package org.chromium.chrome.browser.back_press;

import java.util.concurrent.Callable;

public class BackPressManager {
    public Callable slateOverride;

    public boolean handleBackPress() {
        if (slateOverride == null) {
            return false;
        }
        try {
            return Boolean.TRUE.equals(slateOverride.call());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
