package com.amazon.slate;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;

/**
 * Keeps usage counts of named browser events in the key-value store, one per averaging period
 * (1 to 3), under keys made by formatId; the periods' moving averages are stored beside them
 * under "name.EMA_period".
 */
public class SlateApplicationDataLogger {
    public static final int[] PERIODS = {1, 2, 3};

    /** The key of a value of the named event: name, then the kind of value, then the period. */
    public static String formatId(int period, String name, String valueKind) {
        return name + valueKind + period;
    }

    /** Counts one occurrence of the event in every period. */
    public static void recordEMAsForMetric(Object name) {
        for (int period : PERIODS) {
            recordEMAForMetric(String.valueOf(name), period, true);
        }
    }

    /** Counts one occurrence (or none) of the event in the period's running count. */
    public static void recordEMAForMetric(String name, int period, boolean occurred) {
        if (!occurred) return;
        KeyValueStoreManager store = KeyValueStoreManager$LazyHolder.INSTANCE;
        String key = formatId(period, name, "_EMA_RUNNING_COUNT_");
        store.writeInt(store.readInt(key, 0) + 1, key);
    }
}
