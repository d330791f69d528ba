package com.amazon.coral.metrics.jmx;

import com.amazon.coral.metrics.Metrics;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.measure.unit.NonSI;

/**
 * The {@link FileDescriptorSensor} collects data about the number of open OS file descriptors
 * and the percent utilization relative to the maximum available.
 * 
 * <p>It also stores in the metrics object some information about the total number of file
 * descriptors available.
 */
public class FileDescriptorSensor implements Sensor {
    /**
     * Both getters read this field, so sense must set it before they are called. It is built once
     * and then reused.
     */
    private ObjectName on; // {@link ObjectName} for OperatingSystem MXBean

    @Override
    public void sense(Metrics metrics, MBeanServerConnection connection)
            throws Throwable {
        // Lazy init shared attribute
        if (on == null) {
            on = new ObjectName("java.lang:type=OperatingSystem");
        }

        // Each getter returns -1 instead of throwing, for example when the OperatingSystem MXBean
        // lacks the attribute.
        long n = getOpenFileDescriptorCount(connection);
        long max = getMaxFileDescriptorCount(connection);

        // Collect File Descriptor metrics if available
        if (n >= 0) {
            // For example, 256 open out of 1024 allowed gives 25.0.
            double v = 100.0d * n / max;
            metrics.addCount("FileDescriptorUse", v, NonSI.PERCENT);
            // Add total to metrics as well
            metrics.addProperty("TotalFileDescriptors", "" + max);

        }

    }

    /**
     * This method fetches the maximum number of open filedescriptors for the current vm that the
     * operating system is willing to allocate.
     * 
     * <p>It obtains this by calling {@link MBeanServerConnection#getAttribute(ObjectName, String)}
     * with the {@link ObjectName} that represents the OperatingSystem MXBean
     * 
     * <p>As an implementation note, this method catches any {@link Throwable}.
     * 
     * @param connection
     *            The {@link MBeanServerConnection} used to fetch the metric value.
     * @return The maximum number of open file descriptors, or -1 if either {@code ObjectName} does
     *         not exist in the {@code MBeanServerConnection}, or the {@code getAttribute} call
     *         throws an exception
     */
    public long getMaxFileDescriptorCount(MBeanServerConnection connection) {
        long l = -1;
        try {
            // The cast expects a Long. Another type raises ClassCastException, which is caught
            // like any other failure and leaves -1.
            l = (Long) connection.getAttribute(on, "MaxFileDescriptorCount");
        } catch (Throwable e) {
        }
        return l;
    }

    /**
     * This method fetches the count of open filedescriptors for the current vm.
     * 
     * <p>It obtains this by calling {@link MBeanServerConnection#getAttribute(ObjectName, String)}
     * with the {@link ObjectName} that represents the OperatingSystem MXBean
     * 
     * <p>As an implementation note, this method catches any {@link Throwable}.
     * 
     * @param connection
     *            The {@link MBeanServerConnection} used to fetch the metric value.
     * @return The number of currently open file descriptors, or -1 if either {@code ObjectName} does
     *         not exist in the {@code MBeanServerConnection}, or the {@code getAttribute} call
     *         throws an exception
     */
    public long getOpenFileDescriptorCount(MBeanServerConnection connection) {
        long l = -1;
        try {
            // Same contract as the maximum: any failure, including a failed cast, returns -1.
            l = (Long) connection.getAttribute(on, "OpenFileDescriptorCount");
        } catch (Throwable e) {
        }
        return l;
    }
}
