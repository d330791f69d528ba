package com.amazon.components.collections.manager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Copies each received entry into the target map. */
public final class CollectionsManager$$ExternalSyntheticLambda6 implements Consumer {
    public final LinkedHashMap f$0;

    public CollectionsManager$$ExternalSyntheticLambda6(LinkedHashMap targetMap) {
        this.f$0 = targetMap;
    }

    @Override
    public final void accept(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        // A LinkedHashMap keeps first-insertion order. A repeated key replaces its list but keeps
        // its original position.
        this.f$0.put((String) entry.getKey(), (List) entry.getValue());
    }
}
