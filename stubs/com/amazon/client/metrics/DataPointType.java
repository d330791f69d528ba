/*
 * Stand-in for the device metrics client: metric events are kept in memory instead of going to
 * the device's metrics service.
 */
package com.amazon.client.metrics;

public enum DataPointType {
    CT, DV, TI
}
