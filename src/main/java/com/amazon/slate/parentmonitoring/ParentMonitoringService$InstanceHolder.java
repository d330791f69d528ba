package com.amazon.slate.parentmonitoring;

public class ParentMonitoringService$InstanceHolder {
    public static com.amazon.slate.parentmonitoring.ParentMonitoringService INSTANCE;
}
