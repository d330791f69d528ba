package com.amazon.slate.settings;

public class SlatePrefServiceBridge {
    public static com.amazon.slate.settings.SlatePrefServiceBridge getInstance() {return null;}
    public static org.chromium.components.prefs.PrefService getPrefService() {return null;}
}
