package com.amazon.coral.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugins are found through the services files on the class path (the test's names two providers
 * of PluginFactory, one of them no PluginFactory at all).
 */
public class PluginJobTest {

    @Test
    public void pluginsAreFoundAndMisfitsSkipped() {
        List<PluginFactory> found = new ArrayList<>();
        new ServicePluginFactory().findPlugins(PluginFactory.class).forEach(found::add);
        assertEquals(1, found.size());
        assertTrue(found.get(0) instanceof ServicePluginFactory);

        assertThrows(IllegalArgumentException.class, () -> new ServicePluginFactory().findPlugins(null));
    }
}
