package com.amazon.coral.metrics.reporter;

import java.util.Calendar;

/**
 * Interface for factories that can produce {@link Calendar} instances.
 */
interface CalendarFactory {

    /**
     * Returns a (non-null) new {@code Calendar} instance.
     */
    public Calendar newCalendar();
}
