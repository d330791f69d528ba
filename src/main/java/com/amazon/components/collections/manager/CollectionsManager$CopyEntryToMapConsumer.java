/*
 * Fills the supplied LinkedHashMap one entry per accept call, so the map's order follows the order
 * of the calls. Keys must be Strings and values Lists, or accept throws ClassCastException.
 */
package com.amazon.components.collections.manager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Copies each received entry into the target map. */
public final class CollectionsManager$CopyEntryToMapConsumer implements Consumer {
    public final LinkedHashMap targetMap;

    public CollectionsManager$CopyEntryToMapConsumer(LinkedHashMap targetMap) {
        this.targetMap = targetMap;
    }

    @Override
    public final void accept(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        // put replaces the value for a repeated key, so the last entry delivered with that key
        // wins.
        this.targetMap.put((String) entry.getKey(), (List) entry.getValue());
    }
}
