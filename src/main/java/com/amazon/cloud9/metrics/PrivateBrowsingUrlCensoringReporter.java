package com.amazon.cloud9.metrics;

import com.amazon.cloud9.BrowserState;
import com.amazon.cloud9.Urls;
import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.simple.AggregatingReporter;

import javax.measure.unit.Unit;

/**
 * Reporter which forwards reporting to a child reporter while replacing property values and
 * metric names that are URIs with a fixed placeholder string.
 *
 * Also adds the BrowserState private property to the group when the first field is added.
 *
 */
public class PrivateBrowsingUrlCensoringReporter extends AggregatingReporter {
    /**
     * Replaces the whole of any name or value that Urls.isUri accepts.
     */
    private static final String PRIVATE_BROWSING_CENSORED = "PrivateBrowsingCensored";

    // Indicates whether the PrivateBrowsing state property has been added
    private boolean isBrowserStateAdded = false;

    /**
     * Instantiates a new instance with a delegator underlying.
     * @param delegator the delegator
     */
    public PrivateBrowsingUrlCensoringReporter(Reporter delegator) {
        super(delegator);
    }

    /*
    Calls super with Browser State property added and with the Property value censored if it is URL-identifiable
    data.
     */
    @Override
    public void addProperty(Group group, String name, CharSequence value) {
        maybeAddBrowserStateProperty(group);

        // Property names pass through unchanged; only the value is censored. A Url property
        // holding a link is emitted as PrivateBrowsingCensored.
        super.addProperty(group, name, censorUrlIdentifiableString(value));
    }

    /*
    Calls super with Browser State property added and with the Count name censored if it is URL-identifiable data.
     */
    @Override
    public void addCount(Group group, String name, double value, Unit<?> unit, int repeat) {
        maybeAddBrowserStateProperty(group);

        // Numeric fields carry no text value, so the name is censored instead. Every URI-shaped
        // metric name collapses into the single placeholder name.
        super.addCount(group, censorUrlIdentifiableString(name), value, unit, repeat);
    }

    /*
    Calls super with Browser State property added and with the Date name censored if it is URL-identifiable data.
     */
    @Override
    public void addDate(Group group, String name, double value) {
        maybeAddBrowserStateProperty(group);

        super.addDate(group, censorUrlIdentifiableString(name), value);
    }

    /*
    Calls super with Browser State property added and with the Time name censored if it is URL-identifiable
    data.
     */
    @Override
    public void addTime(Group group, String name, double value, Unit<?> unit, int repeat) {
        maybeAddBrowserStateProperty(group);

        super.addTime(group, censorUrlIdentifiableString(name), value, unit, repeat);
    }

    /*
    Calls super with Browser State property added and with the Level name censored if it is URL-identifiable data.
     */
    @Override
    public void addLevel(Group group, String name, double value, Unit<?> unit, int repeat) {
        maybeAddBrowserStateProperty(group);

        super.addLevel(group, censorUrlIdentifiableString(name), value, unit, repeat);
    }

    /**
     * Adds BrowserState=PRIVATE once per reporter instance, before its first field of any kind. It
     * calls super.addProperty directly, so the value skips censoring and this check is not
     * re-entered.
     */
    private void maybeAddBrowserStateProperty(Group group) {
        if (!isBrowserStateAdded) {
            super.addProperty(group,
                    MetricsConstantsExtension.PropertyKey.BrowserState.name(),
                    BrowserState.PRIVATE.name());
            isBrowserStateAdded = true;
        }
    }

    private String censorUrlIdentifiableString(CharSequence value) {
        String strValue;
        // Null passes through as null. Only non-null text is tested.
        if (value == null) {
            strValue = null;
        } else {
            strValue = value.toString();
            if (Urls.isUri(strValue)) {
                strValue = PRIVATE_BROWSING_CENSORED;
            }
        } 
        
        return strValue;
    }

}
