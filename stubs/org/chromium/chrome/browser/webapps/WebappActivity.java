// Stand-in for the Chromium engine's org.chromium.chrome.browser.webapps.WebappActivity (not in this tree): the
// activity of an installed web app; it runs the ChromeActivity lifecycle, with these hooks of its own: startup
// metrics begin before it is created, one not started up correctly finishes, and its tab opens the web app's URL
// (the web app URL extra of its intent).
package org.chromium.chrome.browser.webapps;

public class WebappActivity extends org.chromium.chrome.browser.customtabs.BaseCustomTabActivity {
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        initializeStartupMetrics();
        super.onCreate(savedInstanceState);
        if (!isStartedUpCorrectly(getIntent())) finish();
    }

    @Override
    public org.chromium.chrome.browser.browserservices.intents.BrowserServicesIntentDataProvider
            buildIntentDataProvider(android.content.Intent intent) {
        return new org.chromium.chrome.browser.browserservices.intents.BrowserServicesIntentDataProvider(intent) {
            @Override
            public String getUrlToLoad() {
                return mIntent.getStringExtra("org.chromium.chrome.browser.webapp_url");
            }
        };
    }

    public void initializeStartupMetrics() {}
    public boolean isStartedUpCorrectly(android.content.Intent intent) {return true;}
    public boolean isCustomTab() {return false;}
}
