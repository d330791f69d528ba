// Stand-in for the Chromium engine's org.chromium.chrome.browser.base.SplitCompatApplication: the browser's
// application: it records the application context, sets up the command line for the browser process and
// calls postCommandLineInit, the hook where the browser patches the engine's statics.
package org.chromium.chrome.browser.base;

import android.app.Application;
import android.content.Context;

import org.chromium.base.CommandLineInitUtil;
import org.chromium.base.ContextUtils;
import org.chromium.base.PathUtils;
import org.chromium.chrome.browser.ChromeApplication;

public class SplitCompatApplication extends ChromeApplication {
    public static final String COMMAND_LINE_FILE = "chrome-command-line";
    public static String PRIVATE_DATA_DIRECTORY_SUFFIX = "chrome";

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        ContextUtils.initApplicationContext(this);
        if (isBrowserProcess()) {
            PathUtils.setPrivateDataDirectorySuffix(PRIVATE_DATA_DIRECTORY_SUFFIX);
            CommandLineInitUtil.initCommandLine(COMMAND_LINE_FILE, null);
            postCommandLineInit();
        }
    }

    /** Called once the command line is set up, in every process. */
    public void postCommandLineInit() {}

    /** The browser runs in the package's own process; the engine's child processes have other names. */
    public boolean isBrowserProcess() {
        String processName = Application.getProcessName();
        return processName == null || !processName.contains(":");
    }
}
