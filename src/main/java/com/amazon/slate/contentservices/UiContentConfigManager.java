// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.contentservices;

public class UiContentConfigManager {
    public static com.amazon.slate.contentservices.UiContentConfigManager getInstance() {return null;}
    public java.lang.String getConfig(java.lang.String a0, java.lang.String a1) {return null;}
}
