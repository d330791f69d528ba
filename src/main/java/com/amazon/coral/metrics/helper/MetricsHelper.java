package com.amazon.coral.metrics.helper;

import com.amazon.coral.metrics.DefaultMetricsFactory;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.coral.metrics.NullMetricsFactory;
import com.amazon.coral.metrics.jmx.CpuSensor;
import com.amazon.coral.metrics.jmx.DiskUsageSensor;
import com.amazon.coral.metrics.jmx.FileDescriptorSensor;
import com.amazon.coral.metrics.jmx.GarbageCollectorSensor;
import com.amazon.coral.metrics.jmx.MemorySensor;
import com.amazon.coral.metrics.jmx.NetworkSensor;
import com.amazon.coral.metrics.jmx.Sensor;
import com.amazon.coral.metrics.jmx.ThreadSensor;
import com.amazon.coral.metrics.jmx.UptimeSensor;
import com.amazon.coral.metrics.reporter.ReporterFactory;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Simple helper class for creating Metric objects and configuring periodic JMX
 * metrics collection.
 */
public class MetricsHelper implements MetricsFactory {

    /** The default interval. */
    private static final int DEFAULT_POLLING_INTERVAL = 300;

    /** The runtime name of the current process. */
    private static String runtimeName = null;

    /** The default sensor list for a JDK 6. */
    private static final Sensor[] DEFAULT_JDK6_SENSORS = {
        new DiskUsageSensor(),
        new FileDescriptorSensor(),
        new CpuSensor(),
        new NetworkSensor(),
        new ThreadSensor(),
        new MemorySensor(),
        new UptimeSensor(),
        new GarbageCollectorSensor()
    };

    /** The default sensor list for a JDK 5. */
    private static final Sensor[] DEFAULT_JDK5_SENSORS = {
        new FileDescriptorSensor(),
        new ThreadSensor(),
        new CpuSensor(),
        new NetworkSensor(),
        new MemorySensor(),
        new UptimeSensor(),
        new GarbageCollectorSensor()
    };

    /** The log. */
    private final Log log = LogFactory.getLog(MetricsHelper.class);

    /** The current metrics factory to use. */
    private volatile MetricsFactory metricsFactory;

    /** Override for the sensors used. */
    private Sensor[] sensors = getPlatformDefaultSensorsNoCopy();

    /** The interval to use during polling. */
    private int pollInterval = DEFAULT_POLLING_INTERVAL;

    /** The reporter factories to use. */
    private ReporterFactory[] reporterFactories = null;

    /** Whether or not this metrics helper should be enabled. */
    private boolean enabled = true;
    
    /** Optional marketplace value. */
    private String marketplace = null;
    
    /** Optional program value. */
    private String program = null;

    /**
     * Returns whether or not this platform runs JDK6 or higher. JDK6 is
     * determined by the presence of the ConcurrentSkipListMap class.
     *
     * @return True if the platform runs JDK6.
     */
    private static boolean isJDK6() {
        // ConcurrentSkipListMap is present from Java 6 on. Any failure to load it selects the JDK
        // 5 list.
        boolean flag = false;
        try {
            Class.forName("java.util.concurrent.ConcurrentSkipListMap");
            flag = true;
        }
        catch(Throwable ignore) {
        }
        return flag;
    }

    /**
     * Returns an array of default sensors for the current platform. The array is newly
     * allocated with each invocation and may be safely modified (unlike
     * {@link #getPlatformDefaultSensorsNoCopy()}).
     *
     * @return A list of default sensors.
     */
    public static Sensor[] getPlatformDefaultSensors() {
        Sensor[] result = getPlatformDefaultSensorsNoCopy();
        result = result.clone();
        return result;
    }

    /**
     * Returns an array of default sensors for the current platform. The array
     * is the same object each time this method is called and should not be
     * modified.
     *
     * @return A list of default sensors.
     */
    private static Sensor[] getPlatformDefaultSensorsNoCopy() {
        // Returns one of the shared static arrays. Callers must not modify it.
        return isJDK6() ? DEFAULT_JDK6_SENSORS : DEFAULT_JDK5_SENSORS;
    }

    /**
     * This and the other setters affect the factory only if called before the first newMetrics(),
     * because the factory is built once and cached.
     */
    public void setEnabled(boolean val) {
        this.enabled = val;
    }
    
    public void setMarketplace(String val) {
        this.marketplace = val;
    }
    
    public void setProgram(String val) {
        this.program = val;
    }

    /**
     * Overrides the default sensor set. Note that these sensors will be used for instances
     * on all platforms where a sensor is required. Only use this if you are sure about the
     * compatibility of these sensors.
     *
     * @param list the sensors to use
     */
    public void setSensors(List<Sensor> list) {
        setSensors(list.toArray(new Sensor[list.size()]));
    }

    /**
     * @param sensors the sensors to set
     */
    public void setSensors(Sensor... sensors) {
        // Stores the array as given, without copying. Unlike setReporters, later changes to the
        // caller's array show through.
        this.sensors = sensors;
    }

    /**
     * Sets the sensors to use.  This is in addition to the current ones.
     *
     * @param sensors the sensors to add
     */
    public void setAdditionalSensors(Sensor... sensors) {
        addSensors(sensors);
    }

    /**
     * Sets the sensors to use.  This is in addition to the current ones.
     *
     * @param sensors the sensors to add
     */
    public void setAdditionalSensors(Collection<Sensor> sensors) {
        addSensors(sensors);
    }

    /**
     * Sets the sensors to use.  This is in addition to the current ones.
     *
     * @param sensors the sensors to add
     */
    public void addSensors(Collection<Sensor> sensors) {
        Sensor[] sensorsArray = sensors.toArray(new Sensor[sensors.size()]);
        addSensors(sensorsArray);
    }

    /**
     * Sets the sensors to use.  This is in addition to the current ones.
     *
     * @param sensors the sensors to add
     */
    public void addSensors(Sensor... sensors) {
        // Existing sensors come first and duplicates are kept. this.sensors must be non-null here
        // or appendArrays throws.
        setSensors(appendArrays(this.sensors, sensors));
    }



    /**
     * @return the sensors currently in use.
     */
    public Sensor[] getSensors() {
        return this.sensors.clone();
    }

    /**
     * @param a an array
     * @param b another array.
     * @return the two arrays appended.
     */
    static <T> T[] appendArrays(T[] a, T[] b) {
        // For a of length 2 and b of length 3, the result has length 5, with b at indexes 2 to 4.
        // Its runtime type is that of a.
        T[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * Overrides the default polling interval of 5 minutes.  Note that this
     * is only used for global JMX sensing.
     * @param interval the minimum interval used.
     */
    public void setPollInterval(int interval) {
        // Not validated here. A value of 0 or less makes JmxHelper throw IllegalArgumentException
        // when the factory is created.
        this.pollInterval = interval;
    }

    /**
     * Overrides the reporters that are used.
     *
     * @param list  The list of reporter factories to use.
     */
    public void setReporters(List<ReporterFactory> list) {
        setReporters(list.toArray(new ReporterFactory[list.size()]));
    }

    /**
     * Overrides the reporters that are used.
     *
     * @param factories the reporter factories used.
     */
    public void setReporters(ReporterFactory... factories) {
        // Copied, so later changes to the caller's array have no effect.
        this.reporterFactories = factories.clone();
    }

    /**
     * Creates a new Metrics object using the configured reporters.
     *
     * @return A new Metrics object.
     */
    @Override
    public Metrics newMetrics() {
        // The wrapper reports this helper as its factory, so metrics created from it also get the
        // PID and other properties.
        Metrics metrics = prepopulateMetrics(getMetricsFactory().newMetrics());
        return new DelegateMetrics(metrics) {
            @Override
            public MetricsFactory getMetricsFactory() {
                return MetricsHelper.this;
            }
        };
    }

    /**
     * A Metrics factory configured for use in the current process. It is a
     * null metrics factory if no reporters are configured or this helper is
     * disabled.
     *
     * @return The metrics factory.
     */
    protected MetricsFactory getMetricsFactory() {
        MetricsFactory result = null;

        // Fast path without locking once the factory has been created.
        result = metricsFactory;
        // Double-checked locking. It relies on metricsFactory being volatile so the factory is
        // seen fully built.
        if (result != null) {
            return result;
        }
        synchronized (this) {
            result = metricsFactory;
            if (metricsFactory == null) {
                // Built at most once per helper, so at most one JmxHelper is started per instance.
                metricsFactory = createMetricsFactory();
            }
            result = metricsFactory;
        }
        return result;
    }

    /**
     * Creates a new metrics factory. A factory discarding all data is used
     * when no reporters are configured or this helper is disabled.
     *
     * @return A new metrics factory.
     */
    private MetricsFactory createMetricsFactory() {
        MetricsFactory result;
        // A DefaultMetricsFactory needs at least one reporter and the helper enabled. Otherwise
        // all data is discarded.
        if ((reporterFactories != null) && (reporterFactories.length != 0) && enabled) {
            result = new DefaultMetricsFactory(reporterFactories);

            startJmxHelper();
        }
        else {
            // Create a null metrics that just discards data. The JmxHelper
            // is not started in this case.
            result = new NullMetricsFactory();
        }
        return result;
    }

    /**
     * Starts up the JMX helper based on the configured poll interval and
     * sensors.
     * <p>
     * If the sensors are null or empty, this does nothing.
     * </p>
     */
    protected void startJmxHelper() {
        if (sensors != null && sensors.length > 0) {
            // Passes this helper as the factory, so JMX records are prepopulated too. Its first
            // run, scheduled with no delay, calls getMetricsFactory on the executor thread and
            // waits on this lock until the factory is assigned.
            new JmxHelper(this, pollInterval, sensors);
        }
    }

    /**
     * Prepopulate a metrics object.
     *
     * @param metrics the metrics object to prepopulate.
     * @return the metrics object.
     */
    private Metrics prepopulateMetrics(Metrics metrics) {
        metrics.addProperty("PID", getRuntimeName());
        if (marketplace != null) {
            metrics.addProperty("Marketplace", marketplace);
        }
        if (program != null) {
            metrics.addProperty("Program", program);
        }
        return metrics;
    }

    /**
     * Returns the runtime name of the current process.
     *
     * @return the runtime name of the current process.
     */
    private static String getRuntimeName() {
        // Cached on first use. Concurrent first calls may each query the MXBean, but they store
        // the same name.
        if (runtimeName == null) {
            runtimeName = ManagementFactory.getRuntimeMXBean().getName();
        }
        return runtimeName;
    }
}
