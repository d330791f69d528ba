/*
 * Defines how lists of metrics containers become request bytes and back, plus the encoding,
 * content-type and version values sent with them.
 */
package com.amazon.cloud9.metrics;

import java.text.ParseException;
import java.util.List;

public interface MetricsContentEncoder {

    byte[] encode(List<MetricsContainer> metricContainers) throws ParseException;

    List<MetricsContainer> decode(byte[] encoded) throws ParseException;

    String getContentEncoding();

    String getContentType();

    String getVersion();
}
