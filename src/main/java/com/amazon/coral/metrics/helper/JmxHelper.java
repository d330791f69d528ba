package com.amazon.coral.metrics.helper;

import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.coral.metrics.jmx.Sensor;

import java.lang.management.ManagementFactory;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServerConnection;
import javax.measure.unit.SI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class for emitting JMX metrics periodically.
 */
class JmxHelper {

    /** The default executor to use if none is given. */
    private static final ScheduledExecutorService DEFAULT_EXECUTOR = 
        newScheduledExecutorService();


    /**
     * @param factory the Metrics Factory to use.
     * @param seconds the number of seconds between sensings.
     * @param sensors the sensors used to collect the data.
     */
    public JmxHelper(MetricsFactory factory,
            int seconds,
            Sensor... sensors)
    {
        // Every helper made with this constructor shares one daemon thread, so a slow sensor
        // delays the records of all of them.
        this(LogFactory.getLog(JmxHelper.class),
                DEFAULT_EXECUTOR, factory, seconds, sensors);
    }

    /**
     * @param log the log to use.
     * @param executor the executor to use.
     * @param factory the Metrics Factory to use.
     * @param seconds the number of seconds between sensings.
     * @param sensors the sensors used to collect the data.
     */
    JmxHelper(final Log log,
            ScheduledExecutorService executor,
            final MetricsFactory factory,
            final int seconds,
            final Sensor... sensors)
    {
        if (log == null) {
            throw new IllegalArgumentException();
        }
        if (executor == null) {
            throw new IllegalArgumentException();
        }
        if (factory == null) {
            throw new IllegalArgumentException();
        }
        if (seconds <= 0) {
            throw new IllegalArgumentException();
        }
        if (sensors == null) {
            throw new IllegalArgumentException();
        }
        // Bad input fails here in the caller's thread instead of later on the scheduler thread.
        for (Sensor sensor : sensors) {
            if (sensor == null) {
                throw new IllegalArgumentException();
            }
        }
        // The sensor array is cloned when the task is built, so later changes to the caller's
        // array do not affect the schedule. The MBean server is looked up once.
        Runnable task = new Runnable(){

            /** The machine connection. */
            final MBeanServerConnection connection = 
                ManagementFactory.getPlatformMBeanServer();

            /** The sensors. */
            final Sensor[] sensor = sensors.clone();

            /**
             * {@inheritDoc}
             * @see java.lang.Runnable#run()
             */
            @Override
            public void run() {
                emitRecord(log, connection, factory, seconds, sensor);
            }
            
        };
        // The first record is emitted immediately, then every `seconds`. An exception escaping
        // run() would cancel all later runs, which is why sensor failures are caught in
        // emitRecord.
        executor.scheduleAtFixedRate(task, 0, seconds, TimeUnit.SECONDS);
    }

    /**
     * @param log the log to use.
     * @param connection the MBean server connection.
     * @param factory the factory to emit metrics to.
     * @param interval the interval between each operation.
     * @param sensors the sensors.
     */
    protected static void emitRecord(Log log,
            MBeanServerConnection connection,
            MetricsFactory factory,
            long interval,
            Sensor... sensors)
    {
        Metrics metrics = factory.newMetrics();
        metrics.addProperty("Operation", "JMX");
        for (Sensor sensor : sensors) {
            try {
                sensor.sense(metrics, connection);
            }
            catch(Throwable t) {
                log.error("Sensor failure", t);
            }
        }
        // Start and end are the same instant and Time is zero, so each record describes a
        // point-in-time sample.
        long startTime = System.currentTimeMillis();
        metrics.addDate("StartTime", startTime);
        metrics.addDate("EndTime", startTime);
        metrics.addTime("Time", 0.0, SI.SECOND);
        metrics.close();
    }

    /**
     * Creates a new scheduled executor service. It will run in daemon mode.
     *
     * @return A new scheduled executor service.
     */
    private static ScheduledExecutorService newScheduledExecutorService() {
        return Executors.newSingleThreadScheduledExecutor(new ThreadFactory()
        {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                // Daemon, so the sampling thread never keeps the JVM alive.
                thread.setDaemon(true);
                thread.setName("CoralMetrics : " + JmxHelper.class.getName());
                return thread;
            }
        });
    }

}
