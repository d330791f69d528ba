package com.amazon.coral.metrics.jmx;

import com.amazon.coral.metrics.Metrics;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.measure.unit.Unit;

/**
 * ThreadSensor. Monitors number of threads.
 */
public class ThreadSensor implements Sensor {

    private ObjectName threadMxBean; // MBean connection that is reused
 
    @Override
    public void sense(Metrics metrics, MBeanServerConnection connection)
            throws Throwable {

        if (threadMxBean == null) {
            threadMxBean = new ObjectName("java.lang:type=Threading");
        }

        // The Threading MXBean reports these counts as Integer, hence the casts.
        Integer c = (Integer)connection.getAttribute(threadMxBean, "ThreadCount");
        // The property pairs the current and peak counts, for example "12/20". Only the current
        // count is added as a count metric.
        Integer pc = (Integer)connection.getAttribute(threadMxBean, "PeakThreadCount");

        // add count metrics
        metrics.addCount("Threads", c, Unit.ONE);
        // Peak count is logged as a property
        metrics.addProperty("PeakThreadCount", c + "/" + pc);
    }

}
