/*
 * Wraps a partial page update as a connection callback. The update is held untyped and cast only
 * inside invoke, so an object of the wrong type fails with ClassCastException when the callback
 * runs, not when it is built.
 */
package com.amazon.components.collections.model.storage;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

// Variant 0 applies a move update, any other variant a pinned flag update.
public final class CollectionPageDao_Impl$FlagUpdateHandler implements Function1 {
    public final int variant;
    public final CollectionPageDao_Impl dao;
    /**
     * Must be a MoveCollectionPageUpdate when variant is 0, and a PinnedFlagUpdate for any other
     * variant.
     */
    public final Object pageUpdate;

    public CollectionPageDao_Impl$FlagUpdateHandler(CollectionPageDao_Impl dao, Object pageUpdate, int variant) {
        this.variant = variant;
        this.dao = dao;
        this.pageUpdate = pageUpdate;
    }

    @Override  // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        switch(this.variant) {
            case 0: {
                // Both branches return the number of rows the UPDATE changed, and 0 when no page
                // has the update's id.
                return this.dao.__updateAdapterOfMoveCollectionPageUpdateAsCollectionPageEntity.handle(((SQLiteConnection)connection), ((MoveCollectionPageUpdate)this.pageUpdate));
            }
            default: {
                return this.dao.__updateAdapterOfPinnedFlagUpdateAsCollectionPageEntity.handle(((SQLiteConnection)connection), ((PinnedFlagUpdate)this.pageUpdate));
            }
        }
    }
}
