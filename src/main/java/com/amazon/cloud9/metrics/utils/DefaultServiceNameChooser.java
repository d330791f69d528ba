/*
 * Implements ServiceNameChooser by returning the one name given at construction for every call, so
 * any operation argument is ignored.
 */
package com.amazon.cloud9.metrics.utils;

/**
 * ServiceNameChooser that always returns a fixed service name.
 */
public class DefaultServiceNameChooser implements ServiceNameChooser {

    private final String serviceName;

    public DefaultServiceNameChooser(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public String getServiceName(String operation) {
        return this.serviceName;
    }

    @Override
    public String getServiceName() {
        return this.serviceName;
    }
}
