// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.settings.privacy;

public class DataSharingSettings {
    public static int getProductImprovementEnabledState() {return 0;}
    public static void setProductImprovementEnabledState(int a0) {}
}
