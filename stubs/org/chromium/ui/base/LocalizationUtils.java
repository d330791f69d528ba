// Stand-in for the Chromium engine's org.chromium.ui.base.LocalizationUtils: the engine's short "time left"
// text for a duration, in its largest whole unit.
package org.chromium.ui.base;

public class LocalizationUtils {
    public static String getDurationString(long timeInMillis) {
        long seconds = timeInMillis / 1000;
        if (seconds < 60) return seconds + (seconds == 1 ? " sec left" : " secs left");
        long minutes = seconds / 60;
        if (minutes < 60) return minutes + (minutes == 1 ? " min left" : " mins left");
        long hours = minutes / 60;
        if (hours < 24) return hours + (hours == 1 ? " hour left" : " hours left");
        long days = hours / 24;
        return days + (days == 1 ? " day left" : " days left");
    }
}
