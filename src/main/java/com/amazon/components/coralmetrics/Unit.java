package com.amazon.components.coralmetrics;

/** Units of the coral metrics values. */
public enum Unit {
    NONE,
    NANOSECONDS,
    MILLISECOND,
    MILLISECONDS,
    SECONDS,
    MINUTES,
    KIBIBYTE
}
