// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.settings;

public class SlatePrefServiceBridge {
    public static com.amazon.slate.settings.SlatePrefServiceBridge getInstance() {return null;}
    public static org.chromium.components.prefs.PrefService getPrefService() {return null;}
}
