package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.reporter.Reporter;

import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This reporter collects the metrics it is given and writes them to the
 * provided HTTP Post Writer when the report ends.
 */
public class HttpPostReporter implements Reporter {

    /** The empty string used as default. */
    private static final String EMPTY = "";

    /** The logger for this class. */
    private static final Logger log =
        LoggerFactory.getLogger(HttpPostReporter.class);

    /** The HTTP Post writer to which we send metrics. */
    private final HttpPostWriter writer;

    /** The container that holds the metrics we are collecting. */
    private final MetricsContainer metricsContainer;

    /** The unit encoder used to convert units into strings. */
    private final UnitEncoder unitEncoder;

    /**
     * Construct a new instance of the reporter.
     *
     * @param writer the writer to which we POST the metrics
     */
    public HttpPostReporter(final HttpPostWriter writer) {
        // Each reporter owns one container for its whole life. Every add call appends to it, and
        // endReport hands that same container to the writer.
        this.writer = writer;
        this.metricsContainer = new MetricsContainer();
        this.unitEncoder = new UnitEncoder();
    }

    /**
     * Retrieve the HTTP Post writer associated with this reporter.
     *
     * @return the HTTP Post writer associated with this reporter
     */
    protected HttpPostWriter getHttpPostWriter() {
        return writer;
    }

    /**
     * Retrieve the container used to hold the metrics.
     *
     * @return the container used to hold the metrics.
     */
    protected MetricsContainer getMetricsContainer() {
        return metricsContainer;
    }

    /** Not used. {@inheritDoc} */
    @Override
    public void beginReport() {

    }

    /** {@inheritDoc} */
    @Override
    public void addProperty(
        final Group group,
        final String name,
        final CharSequence value
    ) {
        // A null group becomes the empty group name and a null value becomes the empty string, so
        // every stored property has non-null strings.
        final String groupName = (group != null) ? group.getName() : EMPTY;
        final String s = (value != null) ? value.toString() : EMPTY;
        final PropertyMetric property = new PropertyMetric(groupName, name, s);
        metricsContainer.addProperty(property);
    }

    /** {@inheritDoc} */
    @Override
    public void addDate(
        final Group group,
        final String name,
        final double value
    ) {
        final String groupName = (group != null) ? group.getName() : EMPTY;
        final DateMetric date = new DateMetric(groupName, name, value);
        metricsContainer.addDate(date);
    }

    /** {@inheritDoc} */
    @Override
    public void addCount(
        final Group group,
        final String name,
        final double value,
        final Unit<?> unit,
        final int repeat
    ) {
        final String groupName = (group != null) ? group.getName() : EMPTY;
        // The unit is encoded to a string when the metric is collected, so the container keeps
        // only strings and numbers.
        final SampleMetric count =
            new SampleMetric(groupName, name, value, unitEncoder.encode(unit),
                             repeat);
        metricsContainer.addCount(count);
    }

    /** {@inheritDoc} */
    @Override
    public void addLevel(
        final Group group,
        final String name,
        final double value,
        final Unit<?> unit,
        final int repeat
    ) {
        final String groupName = (group != null) ? group.getName() : EMPTY;
        final SampleMetric level =
            new SampleMetric(groupName, name, value, unitEncoder.encode(unit),
                             repeat);
        metricsContainer.addLevel(level);
    }

    /** {@inheritDoc} */
    @Override
    public void addTime(
        final Group group,
        final String name,
        final double value,
        final Unit<?> unit,
        final int repeat
    ) {
        final String groupName = (group != null) ? group.getName() : EMPTY;
        final SampleMetric time =
            new SampleMetric(groupName, name, value, unitEncoder.encode(unit),
                             repeat);
        metricsContainer.addTime(time);
    }


    /** {@inheritDoc} */
    @Override
    public void endReport() {
        // The emptiness check must run before the defaults are added, because the defaults would
        // make every container non-empty. An empty report is dropped, so a unit of work that
        // recorded nothing causes no write.
        if (isEmpty(metricsContainer)) {
            log.debug("Metrics container was empty.  Not POSTing metrics");
        } else {
            // Defaults are filled in just before the write, so the writer always receives
            // StartTime, EndTime and Time entries.
            ensureNecessaryProperties(metricsContainer);
            writer.write(metricsContainer);
        }
    }

    /**
     * Add default values to a metrics container for any of the properties that
     * are required to be present in each metrics record.
     *
     * @param metricsContainer the metrics container to which to add default
     *                         values if needed
     */
    private void ensureNecessaryProperties(
        final MetricsContainer metricsContainer
    ) {
        boolean hasStartTime = false;
        boolean hasEndTime = false;
        boolean hasTime = false;
        // The operation only names the record in the debug logs. If several Operation properties
        // exist, the last one wins.
        String operation = "UNKNOWN_OPERATION";

        for (PropertyMetric property : metricsContainer.getPropertyMetrics()) {
            if (MetricsConstants.PropertyKey.Operation.name().equals(property.getName())) {
                operation = property.getValue();
            }
        }

        // Dates are matched by name alone, in any group. The loop stops early once both StartTime
        // and EndTime have been seen.
        for (DateMetric date : metricsContainer.getDateMetrics()) {
            if (MetricsConstants.PropertyKey.StartTime.name().equals(date.getName())) {
                hasStartTime = true;
            } else if (MetricsConstants.PropertyKey.EndTime.name().equals(date.getName())) {
                hasEndTime = true;
            }

            if (hasStartTime && hasEndTime) {
                break;
            }
        }

        // Time samples are matched by name alone, in any group. One match is enough.
        for (SampleMetric time : metricsContainer.getTimeMetrics()) {
            if (MetricsConstants.PropertyKey.Time.name().equals(time.getName())) {
                hasTime = true;
                break;
            }
        }

        if (!hasStartTime) {
            log.debug("Operation {} missing required {} property.  "
                          + "Adding default value",
                      operation, MetricsConstants.PropertyKey.StartTime.name());
            // A default StartTime gets the empty group name and the current
            // System.currentTimeMillis() reading as its value.
            final DateMetric property =
                new DateMetric(EMPTY, MetricsConstants.PropertyKey.StartTime.name(),
                               System.currentTimeMillis());
            metricsContainer.addDate(property);
        }

        if (!hasEndTime) {
            log.debug("Operation {} missing required {} property.  "
                          + "Adding default value",
                      operation, MetricsConstants.PropertyKey.EndTime.name());
            // A default EndTime is built the same way as StartTime, from a separate
            // currentTimeMillis reading.
            final DateMetric property =
                new DateMetric(EMPTY, MetricsConstants.PropertyKey.EndTime.name(),
                               System.currentTimeMillis());
            metricsContainer.addDate(property);
        }

        if (!hasTime) {
            log.debug("Operation {} missing required {} property.  "
                          + "Adding default value",
                      operation, MetricsConstants.PropertyKey.Time.name());
            // The default Time sample is the current System.nanoTime() reading, in nanoseconds,
            // with a repeat of 1.
            final SampleMetric property =
                new SampleMetric(EMPTY, MetricsConstants.PropertyKey.Time.name(),
                                 System.nanoTime(),
                                 MetricsConstants.NANOSECONDS.toString(), 1);
            metricsContainer.addTime(property);
        }
    }

    /**
     * Determine if a metrics container is empty (contains no metrics types).
     *
     * @param metricsContainer the metrics container to examine
     * @return {@code true} if the metrics container contains no metrics
     */
    private boolean isEmpty(final MetricsContainer metricsContainer) {
        // All five kinds must be empty. A single property on its own is enough to have the report
        // written.
        return metricsContainer.getCountMetrics().isEmpty()
            && metricsContainer.getDateMetrics().isEmpty()
            && metricsContainer.getLevelMetrics().isEmpty()
            && metricsContainer.getPropertyMetrics().isEmpty()
            && metricsContainer.getTimeMetrics().isEmpty();
    }
}
