package com.amazon.slate;

import org.chromium.chrome.browser.init.ChromeBrowserInitializer;

/** Start-up helpers for the browser's screens that need the browser process. */
public class SlateStartupUtilities {
    /** Brings the browser process up before the screen goes on, if it is not up yet. */
    public static void startBrowserProcessSync(Object context) {
        ChromeBrowserInitializer.getInstance().handleSynchronousStartup();
    }
}
