/*
 * Makes the shared Chromium PrefServiceBridge singleton a SlatePrefServiceBridge and adds
 * Slate-specific preferences on top of it. Each getter and setter passes straight through to a
 * private native method. The only Java-side logic is replacing the singleton and ignoring a null
 * marketplace. getInstance runs an application-state check first and then delegates to
 * getInstanceUnsafe, which must be called on the UI thread.
 */
package com.amazon.slate.preferences;

import com.amazon.map.SlateMAPAccountManager;
import com.amazon.slate.SlateApplicationState;

import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.preferences.PrefServiceBridge;

public class SlatePrefServiceBridge extends PrefServiceBridge {

    /**
     * Read by SlatePreferences.onCreate. On an Amazon device, a null value there makes it run a
     * SlateMapBrowserInitializer.
     */
    public static SlateMAPAccountManager sSlateMAPAccountManager;

    public static SlatePrefServiceBridge getInstance() {
        // Checks the application state before any access. Callers that must skip this check use
        // getInstanceUnsafe.
        SlateApplicationState.checkState("SlatePrefServiceBridge.getInstance", 3);
        return getInstanceUnsafe();
    }

    public static SlatePrefServiceBridge getInstanceUnsafe() {
        ThreadUtils.assertOnUiThread();
        // The base class may already hold a plain PrefServiceBridge. In that case it is replaced,
        // so the cast below cannot fail, and later callers of either class share this Slate
        // instance.
        if (PrefServiceBridge.sInstance == null
                || !(PrefServiceBridge.sInstance instanceof SlatePrefServiceBridge)) {
            PrefServiceBridge.sInstance = new SlatePrefServiceBridge();
        }
        return (SlatePrefServiceBridge) PrefServiceBridge.sInstance;
    }

    public boolean getAccessibilityFeaturesEnabled() {
        return nativeIsAccessibilityFeaturesEnabled();
    }

    public String getAmazonPreferredMarketplace() {
        return nativeGetAmazonPreferredMarketplace();
    }

    public double getFontSize() {
        return nativeGetFontSize();
    }

    /**
     * Reads the native value stored under the home-delivery name. setRelatedArticlesBlacklist
     * writes that same value.
     */
    public String getRelatedArticlesBlacklist() {
        return nativeGetHomeDeliveryBlacklist();
    }

    public void initializeKMS() {
        nativeInitializeKMS();
    }

    public boolean isCreditCardAutofillEnabled() {
        return nativeIsCreditCardAutofillEnabled();
    }

    public boolean isParentMonitoringEnabled() {
        return nativeIsParentMonitoringEnabled();
    }

    public void mayEnableCreditCardInfoBar() {
        nativeMayEnableCreditCardInfoBar();
    }

    public void setAccessibilityFeaturesEnabled(boolean enabled) {
        nativeSetAccessibilityFeaturesEnabled(enabled);
    }

    public void setAmazonCountryOfResidence(String countryOfResidence) {
        nativeSetAmazonCountryOfResidence(countryOfResidence);
    }

    public void setAmazonPreferredMarketplace(String marketplace) {
        // A null marketplace is ignored, so the stored value stays unchanged.
        if (marketplace != null) {
            nativeSetAmazonPreferredMarketplace(marketplace);
        }
    }

    public void setBingUniversalSearchUAEnabled(boolean enabled) {
        nativeSetBingUniversalSearchUAEnabled(enabled);
    }

    public void setFontSize(double fontSize) {
        nativeSetFontSize(fontSize);
    }

    public void setParentMonitoringEnabled(boolean enabled) {
        nativeSetParentMonitoringEnabled(enabled);
    }

    public void setRelatedArticlesBlacklist(String blacklist) {
        nativeSetHomeDeliveryBlacklist(blacklist);
    }

    public void setScreenLockEnabled(boolean enabled) {
        nativeSetScreenLockEnabled(enabled);
    }

    private native String nativeGetAmazonCountryOfResidence();

    private native String nativeGetAmazonPreferredMarketplace();

    private native double nativeGetFontSize();

    private native String nativeGetHomeDeliveryBlacklist();

    private native void nativeInitializeKMS();

    private native boolean nativeIsAccessibilityFeaturesEnabled();

    private native boolean nativeIsCreditCardAutofillEnabled();

    private native boolean nativeIsParentMonitoringEnabled();

    private native void nativeMayEnableCreditCardInfoBar();

    private native void nativeSetAccessibilityFeaturesEnabled(boolean z);

    private native void nativeSetAmazonCountryOfResidence(String str);

    private native void nativeSetAmazonPreferredMarketplace(String str);

    private native void nativeSetBingUniversalSearchUAEnabled(boolean z);

    private native void nativeSetFontSize(double d);

    private native void nativeSetHomeDeliveryBlacklist(String str);

    /**
     * Static, so it can be called without getting the singleton.
     */
    public static native void nativeSetMaxSearchResults(int i);

    private native void nativeSetParentMonitoringEnabled(boolean z);

    private native void nativeSetScreenLockEnabled(boolean z);
}
