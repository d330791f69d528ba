// Stand-in for the engine's native half of the project's legacy com.amazon.slate.preferences.SlatePrefServiceBridge:
// the device (Robolectric) runs these in place of the class's native methods (robolectric.properties lists
// them); the values are the engine's preferences, kept plainly in N.sPrefs by name. Its other native methods
// return nothing.
package J;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.amazon.slate.preferences.SlatePrefServiceBridge", isInAndroidSdk = false)
public class SlatePrefServiceBridgeNatives {
    @Implementation
    protected String nativeGetHomeDeliveryBlacklist() {
        return (String) N.sPrefs.getOrDefault("slate.home_delivery_blacklist", "[]");
    }

    @Implementation
    protected void nativeSetHomeDeliveryBlacklist(String blacklist) {
        N.sPrefs.put("slate.home_delivery_blacklist", blacklist);
    }

    @Implementation
    protected String nativeGetAmazonPreferredMarketplace() {
        return (String) N.sPrefs.getOrDefault("slate.amazon_preferred_marketplace", "");
    }

    @Implementation
    protected void nativeSetAmazonPreferredMarketplace(String marketplace) {
        N.sPrefs.put("slate.amazon_preferred_marketplace", marketplace);
    }

    @Implementation
    protected boolean nativeIsCreditCardAutofillEnabled() {
        return org.chromium.chrome.browser.autofill.PersonalDataManager.getInstance().isAutofillCreditCardEnabled();
    }
}
