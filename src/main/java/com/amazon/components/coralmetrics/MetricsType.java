/*
 * Integer codes for metric kinds: count, time, date, level and property.
 */
package com.amazon.components.coralmetrics;

public class MetricsType {
	public static final int TYPE_COUNT = 0;
	public static final int TYPE_TIME = 1;
	public static final int TYPE_DATE = 2;
	public static final int TYPE_LEVEL = 3;
	public static final int TYPE_PROPERTY = 5;
}
