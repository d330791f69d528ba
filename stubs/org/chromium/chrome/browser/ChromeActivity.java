// Stand-in for the Chromium engine's org.chromium.chrome.browser.ChromeActivity (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser;

public class ChromeActivity extends androidx.appcompat.app.AppCompatActivity {
    public org.chromium.chrome.browser.tabmodel.TabModelSelectorBase getTabModelSelector() {return null;}
    public org.chromium.chrome.browser.tab.Tab getActivityTab() {return null;}
}
