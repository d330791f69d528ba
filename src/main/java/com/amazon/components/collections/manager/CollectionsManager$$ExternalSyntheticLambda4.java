package com.amazon.components.collections.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class CollectionsManager$$ExternalSyntheticLambda4 implements Function {
    public final int $r8$classId;

    /**
     * Kind 0 supplies a new empty ArrayList. Every other kind streams its argument, which must
     * then be a List.
     */
    public CollectionsManager$$ExternalSyntheticLambda4(int classId) {
        this.$r8$classId = classId;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.$r8$classId) {
            case 0:
                // Creates an empty list for a new key.
                return new ArrayList<>();
            default:
                return ((List) obj).stream();
        }
    }
}
