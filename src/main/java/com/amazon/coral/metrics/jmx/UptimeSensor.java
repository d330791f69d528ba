package com.amazon.coral.metrics.jmx;

import com.amazon.coral.metrics.Metrics;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/*
 * Builds on the Sensor JMX implementation. This logs the JVM's uptime in seconds
 * as a property in the metrics.
 */
public class UptimeSensor implements Sensor {

    /**
     * Built on the first call and reused afterwards.
     */
    private ObjectName bean;

    @Override
    public void sense(Metrics metrics, MBeanServerConnection connection)
        throws Throwable {
        if (bean == null) {
            bean = new ObjectName("java.lang:type=Runtime");
        }

        // Uptime is in milliseconds
        Long m = (Long)connection.getAttribute(bean, "Uptime");
        // Truncated to whole seconds, so 90500 ms becomes "90 s".
        long u = m/1000; 
        
        metrics.addProperty("UpTime", u +" s");
    }
}
