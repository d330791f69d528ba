package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.reporter.Reporter;

import javax.measure.unit.Unit;

/** This reporter passes data to a delegate while censoring HTTPS URLs. */
public class HttpsCensoringReporter implements Reporter {

    /** Text value used to replace all HTTPS URLs. */
    static final String CENSORED = "SecureURLCensored";

    /** The HTTPS designator. */
    private static final String HTTPS = "https://";

    /** The child reporter to which to forward messages. */
    private final Reporter childReporter;

    /**
     * Construct a new instance of the reporter and associate with it
     * a reporter to which to forward messages.
     *
     * @param childReporter the reporter to which to forward messages
     * @throws IllegalArgumentException if {@code childReporter} is {@code null}
     */
    public HttpsCensoringReporter(final Reporter childReporter)
        throws IllegalArgumentException
    {
        // Rejecting null here means the forwarding methods never need a null check.
        if (childReporter == null) {
            throw new IllegalArgumentException("childReporter was null.");
        }
        this.childReporter = childReporter;
    }

    /** {@inheritDoc} */
    @Override
    public void beginReport() {
        childReporter.beginReport();
    }

    /** {@inheritDoc} */
    @Override
    public void addProperty(Group group, String name, CharSequence value) {
        // For properties only the value is censored. The name and group pass through unchanged.
        childReporter.addProperty(group, name, censorHttpsUrl(value));
    }

    /** {@inheritDoc} */
    @Override
    public void addDate(Group group, String name, double value) {
        // For dates and samples the metric name is censored instead, since their values are
        // numbers. Group, value, unit and repeat pass through unchanged.
        childReporter.addDate(group, censorHttpsUrl(name), value);
    }

    /** {@inheritDoc} */
    @Override
    public void addCount(
        Group group,
        String name,
        double value,
        Unit<?> unit,
        int repeat
    ) {
        childReporter.addCount(group, censorHttpsUrl(name), value, unit, repeat);
    }

    /** {@inheritDoc} */
    @Override
    public void addLevel(
        Group group,
        String name,
        double value,
        Unit<?> unit,
        int repeat
    ) {
        childReporter.addLevel(group, censorHttpsUrl(name), value, unit, repeat);
    }

    /** {@inheritDoc} */
    @Override
    public void addTime(
        Group group,
        String name,
        double value,
        Unit<?> unit,
        int repeat
    ) {
        childReporter.addTime(group, censorHttpsUrl(name), value, unit, repeat);
    }

    /** {@inheritDoc} */
    @Override
    public void endReport() {
        childReporter.endReport();
    }

    /**
     * Remove HTTPS URLs.
     *
     * @param value the input value
     * @return the value with HTTPS URLs replaced.
     */
    private String censorHttpsUrl(CharSequence value) {
        String result;

        if (value != null) {
            result = value.toString();

            if (result.toLowerCase().contains(HTTPS)) {
                result = CENSORED;
            }
        } else {
            result = "";
        }

        return result;
    }
}
