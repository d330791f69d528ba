package com.amazon.slate.parentmonitoring;

public class ParentMonitoringService {
    public void checkAndHandleMonitoring(int a0) {}
    public com.amazon.slate.SlateActivity mActivity;
    public java.lang.Object mParentMonitoringEnabled;
    public static java.lang.Object InstanceHolder;
    public com.amazon.slate.parentmonitoring.ParentMonitoringBridge mParentMonitoringBridge;
}
