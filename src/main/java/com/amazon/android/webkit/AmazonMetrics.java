/*
 * Abstract record of named metric values: text properties, dates given as milliseconds since the
 * UTC epoch, and counts, levels and times that each carry units and flags; close ends the record.
 */
package com.amazon.android.webkit;

@SuppressWarnings("unused")
public abstract class AmazonMetrics {
    public abstract void addProperty(String propertyName, String value);
    public abstract void addDate(String dateName, double millisecondsSinceUTCEpoch);
    public abstract void addCount(String counterName, double count, String units, int flags);
    public abstract void addLevel(String levelName, double level, String units, int flags);
    public abstract void addTime(String counterName, double time, String units, int flags);
    public abstract void close();
}
