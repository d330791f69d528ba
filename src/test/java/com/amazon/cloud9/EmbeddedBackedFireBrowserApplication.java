package com.amazon.cloud9;

import com.amazon.android.webkit.embedded.EmbeddedWebKitFactory;

/**
 * The browser on its own default backend, the embedded engine (whose native half is the stand-in
 * in stubs/org/chromium/iron), with the device that AndroidBackedFireBrowserApplication sets up.
 */
public class EmbeddedBackedFireBrowserApplication extends AndroidBackedFireBrowserApplication {
    @Override
    protected String webKitFactory() {
        return EmbeddedWebKitFactory.class.getName();
    }
}
