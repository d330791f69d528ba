package com.amazon.slate.media;

import java.util.function.Function;

/** Parses the GPU memory treatment as a whole number of megabytes (throws NumberFormatException). */
public final class MemoryAdjustmentConfig$MegabytesParser implements Function<String, Integer> {
    @Override
    public Integer apply(String value) {
        return Integer.valueOf(Integer.parseInt(value.trim()));
    }
}
