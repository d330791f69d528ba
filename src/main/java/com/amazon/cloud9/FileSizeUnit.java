package com.amazon.cloud9;

import android.content.Context;

import javax.annotation.CheckForNull;

/** Pretty formats file size values. */
public enum FileSizeUnit {

    /**
     * Keep declaration order from smallest to largest. The ordinal-based stepping depends on it.
     */
    BYTES(R.string.file_size_bytes),
    KILOBYTES(R.string.file_size_kilobytes),
    MEGABYTES(R.string.file_size_megabytes),
    GIGABYTES(R.string.file_size_gigabytes);

    /**
     * Cached because values() returns a new array on every call.
     */
    private static final FileSizeUnit[] SIZE_UNITS = values();

    private final int formatStringResourceId;

    private FileSizeUnit(int stringResId) {
        formatStringResourceId = stringResId;
    }

    /**
     * Returns the next biggest size unit, or null if this is the biggest size unit.
     *
     * @return the next biggest size unit, or null if this is the biggest size unit
     */
    @CheckForNull
    private FileSizeUnit getNextSizeUnit() {
        int next = ordinal() + 1;
        return (next >= SIZE_UNITS.length) ? null : SIZE_UNITS[next];
    }

    /**
     * Returns the next smallest size unit, or null if this is the smallest size unit.
     *
     * @return the next smallest size unit, or null if this is the smallest size unit
     */
    @CheckForNull
    private FileSizeUnit getPrevSizeUnit() {
        int prevPos = ordinal() - 1;
        return (prevPos < 0) ? null : SIZE_UNITS[prevPos];
    }

    /**
     * Formats a file size given in this unit into a human-readable string, appending the value's units.
     *
     * @param context
     *          the context to use when retrieving application resources.
     * @param bytes
     *          the size, in this unit, to be pretty printed.
     * @return a human readable representation of the given size.
     */
    public String format(Context context, double bytes) {
        // Set up a double as our return value so we have decimal places for the lower numbers.
        double value = bytes;
        FileSizeUnit unit = this;

        if (value < 0) {
            throw new IllegalArgumentException("Value can not be negative");
        }

        // Zero skips scaling and is always shown with the kilobytes string, whatever this unit is.
        if (value != 0) {

            // Step up the return string to the next units until we hit GB or value is < 1024.
            while (value >= 1024) {
                // For example, 1536 in BYTES becomes 1.5 KILOBYTES. Scaling stops at GIGABYTES, so
                // the value there may be 1024 or more.
                FileSizeUnit nextUnit = unit.getNextSizeUnit();
                if (nextUnit != null) {
                    value /= 1024;
                    unit = nextUnit;
                } else {
                    // No more units, just break out.
                    break;
                }
            }

            // Reduce the units until value is >= 1.
            while (value < 1) {
                // For example, 0.5 in KILOBYTES becomes 512 BYTES. A value below 1 at BYTES is
                // left as it is.
                FileSizeUnit prevUnit = unit.getPrevSizeUnit();
                if (prevUnit != null) {
                    value *= 1024;
                    unit = prevUnit;
                } else {
                    // No more units, just break out.
                    break;
                }
            }

            // The resource string needs a floating-point specifier because value is a double.
            return String.format(context.getResources().getString(unit.formatStringResourceId), value);
        } else {
            return String.format(context.getResources().getString(R.string.file_size_kilobytes), 0.0);
        }
    }

}
