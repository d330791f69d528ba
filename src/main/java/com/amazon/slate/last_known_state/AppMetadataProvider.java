package com.amazon.slate.last_known_state;

public class AppMetadataProvider {
    public void onPreInflationStartup(com.amazon.slate.SlateActivity a0, java.lang.Object a1) {}
    public java.lang.Object mActivity;
    public void persistState() {}
    public java.lang.Object mStateUpdaters;
    public java.lang.Object mState;
}
