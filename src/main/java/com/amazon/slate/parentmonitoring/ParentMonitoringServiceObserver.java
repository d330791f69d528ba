/*
 * Interface with no methods, used only as a named type.
 */
package com.amazon.slate.parentmonitoring;

public interface ParentMonitoringServiceObserver {
}
