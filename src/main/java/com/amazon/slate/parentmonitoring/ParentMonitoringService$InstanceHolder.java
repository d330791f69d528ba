package com.amazon.slate.parentmonitoring;

/** Holds the one parent monitoring service of the process. */
public class ParentMonitoringService$InstanceHolder {
    public static final ParentMonitoringService INSTANCE = new ParentMonitoringService();
}
