/*
 * Abstract collector of keyed metric values; time, count and level readings each carry a unit and
 * a precision.
 */
package com.amazon.cloud9.webkit;

public abstract class AmazonMetrics {

    public abstract void addTime(String key, double dval, String unit, int precision);
    public abstract void addCount(String key, double dval, String unit, int precision);
    public abstract void addLevel(String key, double dval, String unit, int precision);
    /**
     * Dates take only a numeric value, with no unit or precision.
     */
    public abstract void addDate(String key, double dval);
    public abstract void addProperty(String key, String val);
    public abstract void close();
}
