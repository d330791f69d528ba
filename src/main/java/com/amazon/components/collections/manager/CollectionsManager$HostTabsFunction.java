/*
 * Function with two behaviours chosen by classId: 0 ignores its input and returns a new empty
 * ArrayList, and any other value returns a Stream over the given List.
 */
package com.amazon.components.collections.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class CollectionsManager$HostTabsFunction implements Function {
    public final int classId;

    public CollectionsManager$HostTabsFunction(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.classId) {
            case 0:
                // Creates an empty list for a new key.
                return new ArrayList<>();
            default:
                return ((List) obj).stream();
        }
    }
}
