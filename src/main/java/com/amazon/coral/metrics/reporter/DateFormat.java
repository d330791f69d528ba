package com.amazon.coral.metrics.reporter;

/**
 * Interface for classes that can format dates.
 */
interface DateFormat {

    /**
     * Formats the milliseconds since the epoch as a date and appends the
     * formatted date to the provided {@code StringBuilder} instance.
     *
     * @param builder
     *            the {@code StringBuilder} to append to.
     * @param epochMillis
     *            the milliseconds since the epoch to format.
     * @param calendarFactory
     *            a {@code CalendarFactory} that can produce a
     *            {@code Calendar} instance that will be used to format the
     *            date.
     */
    public void format(StringBuilder builder, double epochMillis,
            CalendarFactory calendarFactory);
}
