package com.amazon.cloud9.metrics.utils;

/**
 * Interface to choose service name based on operation.
 */
public interface ServiceNameChooser {

    /**
     * Gets service name to use for the given operation
     *
     * @param operation The operation being performed
     * @return The service name to use
     */
    String getServiceName(String operation);

    /**
     * Gets service name to use
     *
     * @return The service name
     */
    String getServiceName();
}
