package com.amazon.coral.plugin;

/**
 * Finds and instantiates plugins; each implementation decides how candidates are located.
 */
public interface PluginFactory {
    /**
     * Finds instances of all concrete implementations of the given type.
     *
     * The search mechanism is dependent on the implementation.
     */
    <T> Iterable<T> findPlugins(Class<T> pluginType);
}
