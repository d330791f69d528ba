/*
 * Holds one callback object in a public final field for other code to read.
 */
package com.amazon.components.collections.manager;

public final class CollectionsManager$8 {
    public final Object val$callback;

    public CollectionsManager$8(Object callback) {
        this.val$callback = callback;
    }
}
