package com.amazon.slate.map;

public class SlateMapClient {
    public com.amazon.map.SlateMAPAccountManager getSlateMAPAccountManager() {return null;}
    public void getPreferredMarketplace(java.lang.Object a0) {}
    public static java.lang.String sCachedPreferredMarketplace;
    public java.lang.Object mSlateMAPAccountManager;
    public java.util.ArrayList mPreferredMarketplaceReceivers;
    public java.util.ArrayList mCountryOfResidenceReceivers;
    public java.util.ArrayList mDeviceNameReceivers;
    public static java.lang.String sCachedCountryOfResidence;
}
