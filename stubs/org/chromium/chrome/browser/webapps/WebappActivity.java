// Stand-in for the Chromium engine's org.chromium.chrome.browser.webapps.WebappActivity (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.webapps;

public class WebappActivity extends org.chromium.chrome.browser.app.ChromeActivity {
    public void finishNativeInitialization() {}
    public void onResumeWithNative() {}
    public void performPreInflationStartup() {}
    public void postInflationStartup() {}
    public void onDestroyInternal() {}
    public org.chromium.base.supplier.ObservableSupplierImpl mTabModelSelectorSupplier;
    public org.chromium.chrome.browser.ActivityTabProvider mActivityTabProvider;
    public boolean handleBackPressed() {return false;}
    public void initializeStartupMetrics() {}
    public boolean isStartedUpCorrectly(android.content.Intent a0) {return false;}
    public boolean isCustomTab() {return false;}
    public void preInflationStartup() {}
}
