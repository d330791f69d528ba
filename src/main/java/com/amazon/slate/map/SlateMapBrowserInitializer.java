// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.map;

public class SlateMapBrowserInitializer {
    public void initialize() {}
    public com.amazon.slate.map.SlateMapClient mSlateMapClient;
    public boolean mDestroyed;
    public boolean mPfmInitialized;
    public boolean mCorInitialized;
    public boolean mSsoInitialized;
    public android.content.BroadcastReceiver mAccountRegistrationReceiver;
}
