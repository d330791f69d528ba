/*
 * Reports JVM compilation time as a delta per sensing pass. Each sense call sums
 * TotalCompilationTime over every compilation MBean found on the given connection. It records the
 * difference from the previous sum as a millisecond time metric, then keeps the new sum. Because
 * oldTotalMillis starts at zero, the first call reports the whole total.
 */
package com.amazon.coral.metrics.jmx;

import com.amazon.coral.metrics.Metrics;

import java.lang.management.CompilationMXBean;
import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.measure.unit.SI;

/**
 * A sensor which collects overall compilation time from the {@link CompilationMXBean}
 */
public class CompilationTimeSensor implements Sensor {
    /** The JMX MBean property for the compilation time */
    private static final String COMPILATION_TIME_MBEAN_ATTRIBUTE = "TotalCompilationTime";
    private static final String COMPILATION_METRIC_NAME = "CompilationTime";
    
    /**
     * Sum from the previous pass; this state makes results depend on the order of sense calls.
     */
    private long oldTotalMillis;

    @Override
    public void sense(Metrics metrics, MBeanServerConnection mBeanServerConnection) throws Throwable {
        CompilationMXBean compilationBean = ManagementFactory.getCompilationMXBean();
        if (compilationBean.isCompilationTimeMonitoringSupported()) {
            ObjectName gcMxBeanSearch = new ObjectName("java.lang:type=Compilation,*");
            Set<ObjectName> gcNames = mBeanServerConnection.queryNames(gcMxBeanSearch, null);
            long totalMillis = 0;
            for (ObjectName gcMxBeanName : gcNames) {
                totalMillis += getCompilationTime(mBeanServerConnection, gcMxBeanName);
            }
            // Example: totals of 1200 then 1500 ms record 300 ms on the second call, each time
            // with a count of 1.
            metrics.addTime(COMPILATION_METRIC_NAME, totalMillis - oldTotalMillis, SI.MILLI(SI.SECOND),
                            1);
            oldTotalMillis = totalMillis;
        }
    }

    protected long getCompilationTime(MBeanServerConnection mBeanServerConnection, ObjectName gcMxBeanName)
        throws Throwable {
        return (Long) mBeanServerConnection.getAttribute(gcMxBeanName, COMPILATION_TIME_MBEAN_ATTRIBUTE);
    }

}
