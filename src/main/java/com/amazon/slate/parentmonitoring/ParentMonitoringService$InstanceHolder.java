// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.parentmonitoring;

public class ParentMonitoringService$InstanceHolder {
    public static com.amazon.slate.parentmonitoring.ParentMonitoringService INSTANCE;
}
