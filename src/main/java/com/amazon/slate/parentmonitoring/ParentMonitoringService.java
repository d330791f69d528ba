// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.parentmonitoring;

public class ParentMonitoringService implements com.amazon.slate.SlateApplicationObserver {
    public void checkAndHandleMonitoring(int a0) {}
    public com.amazon.slate.SlateActivity mActivity;
    public boolean mParentMonitoringEnabled;
    public com.amazon.slate.parentmonitoring.ParentMonitoringBridge mParentMonitoringBridge;
}
