// Stand-in for the Chromium engine's org.chromium.chrome.browser.webapps.WebappActivity (not in this tree): the
// activity of an installed web app; it runs the ChromeActivity lifecycle, with these hooks of its own: startup
// metrics begin before it is created, and one not started up correctly finishes.
package org.chromium.chrome.browser.webapps;

public class WebappActivity extends org.chromium.chrome.browser.customtabs.BaseCustomTabActivity {
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        initializeStartupMetrics();
        super.onCreate(savedInstanceState);
        if (!isStartedUpCorrectly(getIntent())) finish();
    }

    public void initializeStartupMetrics() {}
    public boolean isStartedUpCorrectly(android.content.Intent intent) {return true;}
    public boolean isCustomTab() {return false;}
}
