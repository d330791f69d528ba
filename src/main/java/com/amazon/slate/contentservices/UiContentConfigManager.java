package com.amazon.slate.contentservices;

public class UiContentConfigManager {
    public static com.amazon.slate.contentservices.UiContentConfigManager getInstance() {return null;}
    public java.lang.String getConfig(java.lang.String a0, java.lang.String a1) {return null;}
}
