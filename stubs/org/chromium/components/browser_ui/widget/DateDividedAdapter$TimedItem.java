// Stand-in for the Chromium engine's org.chromium.components.browser_ui.widget.DateDividedAdapter$TimedItem: an
// item shown in a list divided by date, placed by its time stamp.
package org.chromium.components.browser_ui.widget;

public abstract class DateDividedAdapter$TimedItem {
    /** Milliseconds since the epoch; the list groups items by the calendar day of this time. */
    public abstract long getTimestamp();
}
