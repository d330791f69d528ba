package com.amazon.slate.settings;

public class SlatePrefServiceBridge {
    public static com.amazon.slate.settings.SlatePrefServiceBridge getInstance() {return null;}
    public static java.lang.Object getPrefService() {return null;}
}
