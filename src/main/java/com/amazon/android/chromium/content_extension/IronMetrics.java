package com.amazon.android.chromium.content_extension;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

/**
 * The metrics interface for apps to implement, for collecting and submitting
 * an individual metrics event.
 *
 * Apps create their own IronMetrics instances when requested by the object's
 * JNI counterpart.
 *
 * For each IronMetrics instance, the app calls the desired methods according to the
 * desired metric to be collected for a specific event. Once all the data is collected,
 * close() to finish the event and submit the metrics.
 *
 * The instance may be discarded once close() is called.
 * Further calls to add*() are undefined after close() is called.
 */
@JNINamespace("iron::metrics")
public interface IronMetrics {

    /**
     * Add a count metric (scalar value associated indirectly with time).
     *
     * @param key The counter unique string identifier.
     * @param value The counter value.
     * @param unit The unit of the value specified as a text string.
     * @param precision The precision to maintain in calculations where zero means
     *                  whole values and negative means fractional values.
     */
    @CalledByNative
    void addCount(String key, double value, String unit, int precision);

    /**
     * Add a date metric event attribute (absolute date and time).
     *
     * @param key The counter unique string identifier.
     * @param value The date value specified as milliseconds since the epoch.
     */
    @CalledByNative
    void addDate(String key, double value);

    /**
     * Add a level metric (scalar value not associated with time).
     *
     * @param key The counter unique string identifier.
     * @param value The counter value.
     * @param unit The unit of the value specified as a text string.
     * @param precision The precision to maintain in calculations where zero means
     *                  whole values and negative means fractional values.
     */
    @CalledByNative
    void addLevel(String key, double value, String unit, int precision);

    /**
     * Add a string metric event attribute.
     *
     * @param key The counter unique string identifier.
     * @param value The string value.
     */
    @CalledByNative
    void addProperty(String key, String value);

    /**
     * Add a time metric (scalar value associated directly with time).
     *
     * @param key The counter unique string identifier.
     * @param value The counter value.
     * @param unit The unit of the value specified as a text string.
     * @param precision The precision to maintain in calculations where zero means
     *                  whole values and negative means fractional values.
     */
    @CalledByNative
    void addTime(String key, double value, String unit, int precision);

    /**
     * Close the metrics instance, submitting all the metrics data collected.
     */
    @CalledByNative
    void close();
}
