/*
 * Supplies a configuration object of type T through getConfig.
 */
package com.amazon.cloud9.realtimeconfig;

public interface ConfigurationLoader<T> {
    public T getConfig();
}
