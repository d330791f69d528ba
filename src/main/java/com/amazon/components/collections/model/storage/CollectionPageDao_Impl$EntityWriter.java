/*
 * Wraps one whole-page write as a callback that receives an SQLite connection, passes the stored
 * page to the insert or update adapter held by the DAO, and returns that adapter's result as an
 * Object, as Function1 requires.
 */
package com.amazon.components.collections.model.storage;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

// Variant 0 inserts the page, any other variant updates it.
public final class CollectionPageDao_Impl$EntityWriter implements Function1 {
    public final int variant;
    public final CollectionPageDao_Impl dao;
    public final CollectionPageEntity page;

    public CollectionPageDao_Impl$EntityWriter(CollectionPageDao_Impl dao, CollectionPageEntity page, int variant) {
        this.variant = variant;
        this.dao = dao;
        this.page = page;
    }

    @Override  // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        switch(this.variant) {
            case 0: {
                // Returns the row id from Room's insert adapter, boxed as a Long.
                return this.dao.__insertAdapterOfCollectionPageEntity.insertAndReturnId(((SQLiteConnection)connection), this.page);
            }
            default: {
                // handle binds every column of the page, runs the UPDATE and returns the
                // changed-row count, which is 0 when no row has the page's id.
                return this.dao.__updateAdapterOfCollectionPageEntity.handle(((SQLiteConnection)connection), this.page);
            }
        }
    }
}
