package com.amazon.coral.metrics.jmx;

import com.amazon.coral.metrics.Metrics;

import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeDataSupport;

public class PoolSensor implements Sensor {

    /**
     * Pool names are queried only on the first call, so pools registered later are not reported.
     */
    private Set<ObjectName> poolMxBeans;

    @Override
    public void sense(Metrics metrics, MBeanServerConnection connection)
            throws Throwable {

        // only perform this query once
        if (poolMxBeans == null) {
            // get a list of the pools in the JVM
            ObjectName on = new ObjectName("java.lang:type=MemoryPool,*");
            poolMxBeans = connection.queryNames(on, null);
        }

        StringBuilder info = new StringBuilder();

        // Each pool appends an entry such as "Name#C/12/256/Mb,", with spaces removed from the
        // name.
        for (ObjectName on : poolMxBeans) {
            // pools may be heap or non-heap, add as C for collectable

            String name = (String) connection.getAttribute(on, "Name");
            // remove space in names, may interfere with logging
            name = name.replace(" ", "");

            // Determine utilization, and maximum
            CompositeDataSupport memoryUsage;
            memoryUsage = (CompositeDataSupport) connection.getAttribute(on, "Usage");

            // measurements are in bytes
            Long used = (Long) memoryUsage.get("used");
            Long max = (Long) memoryUsage.get("max");

            // Integer division rounds down, so a pool under 1 MiB shows as 0.
            long usedMb = used / (1024 * 1024);
            long maxMb = max / (1024 * 1024);

            // log with Name#C/Used/Max/Mb,
            info.append(name).append("#C").append('/').append(usedMb).append('/').append(maxMb)
                    .append('/').append("Mb,");
        }
        // replace last comma with ; so we can parse the string
        info.replace(info.length() - 1, info.length(), ";");

        // The property is one string of entries separated by commas and ending in ';'.
        metrics.addProperty("MemoryPool", info);
    }
}
