// Stand-in for the Chromium engine's org.chromium.chrome.browser.ChromeApplication: the browser's application,
// which hands the parameters its child processes are created with.
package org.chromium.chrome.browser;

import android.app.Application;

import org.chromium.content.browser.ChildProcessCreationParamsImpl;

public class ChromeApplication extends Application {
    public ChildProcessCreationParamsImpl getChildProcessCreationParams() {
        return new ChildProcessCreationParamsImpl();
    }
}
