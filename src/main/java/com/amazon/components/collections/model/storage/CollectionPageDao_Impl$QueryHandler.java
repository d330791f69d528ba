/*
 * Runs one statement against collection_page on a connection it is handed, with a single bound
 * parameter taken from boundId, which is fixed at construction. One branch deletes by id and
 * returns the changed-row count. One returns a list of every matching row. Two return one entity
 * or null. Every branch prepares its own statement and closes it in finally, so an exception
 * during binding, column lookup or stepping still releases it. The three read branches map a row
 * to a CollectionPageEntity in the same way, so a schema change has to be applied to each copy.
 */
package com.amazon.components.collections.model.storage;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

// Variants: 0 deletes by id, 1 lists linked pages of a parent, 2 reads by tab id, others read by id.
public final class CollectionPageDao_Impl$QueryHandler implements Function1 {
    /**
     * Any value other than 0, 1 or 2 falls through to the read by page id.
     */
    public final int variant;
    /**
     * What this value means depends on the variant: a page id for 0 and the default, a parent
     * collection for 1, and a tab id for 2.
     */
    public final int boundId;

    /**
     * Argument order is boundId then variant. For example, QueryHandler(7, 2) reads the page whose
     * tab_id is 7.
     */
    public CollectionPageDao_Impl$QueryHandler(int boundId, int variant) {
        this.variant = variant;
        this.boundId = boundId;
    }

    @Override  // kotlin.jvm.functions.Function1
    public final Object invoke(Object object) {
        switch(this.variant) {
            case 0: {
                SQLiteConnection connection = (SQLiteConnection)object;
                // The WHERE clause matches on id only, so at most the rows with that exact id are
                // removed.
                SQLiteStatement statement = connection.prepare("DELETE FROM collection_page WHERE id = ?");
                try {
                    statement.bindLong(1, ((long)this.boundId));
                    // A single step executes the DELETE. No rows come back, so the boolean result
                    // is ignored.
                    statement.step();
                    // Reads SQLite's changes() for this connection, which is the number of rows
                    // the DELETE removed, and 0 when no row had the id.
                    return SQLiteConnectionUtil.getTotalChangedRows(connection);
                }
                finally {
                    // Closing in finally releases the statement after the changed-row count has
                    // been read, and also on failure.
                    statement.close();
                }
            }
            case 1: {
                // Rows whose collection_parent matches but whose tab_id is NULL are excluded.
                SQLiteStatement statement = ((SQLiteConnection)object).prepare("SELECT * FROM collection_page WHERE collection_parent = ? and tab_id IS NOT NULL");
                ArrayList pages;
                try {
                    // Parameters are 1-based and must be bound before the first step.
                    statement.bindLong(1, ((long)this.boundId));
                    // Indexes are looked up by name once per query, so the column order of SELECT
                    // * does not matter. A missing column throws before any row is read.
                    int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                    int tabIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "tab_id");
                    int collectionParentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "collection_parent");
                    int lastModifiedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_modified_time_stamp");
                    int boundToCollectionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_bound_to_collection");
                    int pinnedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_pinned");
                    int titleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title");
                    int urlIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "url");
                    int userCategorizedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_user_categorized");
                    int readyToDeleteIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_ready_to_delete");
                    int originalCollectionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "original_categorized_collection");
                    pages = new ArrayList();
                    // Collects every matching row. When none match, the list is empty rather than
                    // null.
                    while(statement.step()) {
                        String title = statement.isNull(titleIndex) ? null : statement.getText(titleIndex);
                        String url = statement.isNull(urlIndex) ? null : statement.getText(urlIndex);
                        CollectionPageEntity entity = new CollectionPageEntity(title, url);
                        // Integer columns are narrowed from long to the int fields of the entity.
                        entity.id = (int)statement.getLong(idIndex);
                        entity.tabId = (int)statement.getLong(tabIdIndex);
                        entity.collectionParent = (int)statement.getLong(collectionParentIndex);
                        entity.lastModifiedTimeStamp = statement.getLong(lastModifiedIndex);
                        // Flags are true for any nonzero stored value.
                        entity.isBoundToCollection = ((int)statement.getLong(boundToCollectionIndex)) != 0;
                        entity.isPinned = ((int)statement.getLong(pinnedIndex)) != 0;
                        entity.isUserCategorized = ((int)statement.getLong(userCategorizedIndex)) != 0;
                        entity.isReadyToDelete = ((int)statement.getLong(readyToDeleteIndex)) != 0;
                        // The NULL test comes first because getLong returns 0 for NULL, which
                        // would look like collection 0.
                        if(statement.isNull(originalCollectionIndex)) {
                            entity.originalCategorizedCollection = null;
                        }
                        else {
                            entity.originalCategorizedCollection = (int)statement.getLong(originalCollectionIndex);
                        }
                        pages.add(entity);
                    }
                }
                finally {
                    statement.close();
                }
                // Returned only after the finally block has closed the statement. An exception in
                // the loop propagates instead.
                return pages;
            }
            case 2: {
                // The query has no LIMIT. Only the first row that step yields is mapped, and any
                // further rows with the same tab_id are ignored.
                SQLiteStatement statement = ((SQLiteConnection)object).prepare("SELECT * FROM collection_page WHERE tab_id=?");
                CollectionPageEntity entity;
                try {
                    statement.bindLong(1, ((long)this.boundId));
                    int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                    int tabIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "tab_id");
                    int collectionParentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "collection_parent");
                    int lastModifiedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_modified_time_stamp");
                    int boundToCollectionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_bound_to_collection");
                    int pinnedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_pinned");
                    int titleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title");
                    int urlIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "url");
                    int userCategorizedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_user_categorized");
                    int readyToDeleteIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_ready_to_delete");
                    int originalCollectionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "original_categorized_collection");
                    // Stays null when step returns false at once, meaning no row has the tab id.
                    entity = null;
                    // if rather than while, so at most one row is read.
                    if(statement.step()) {
                        String title = statement.isNull(titleIndex) ? null : statement.getText(titleIndex);
                        String url = statement.isNull(urlIndex) ? null : statement.getText(urlIndex);
                        entity = new CollectionPageEntity(title, url);
                        entity.id = (int)statement.getLong(idIndex);
                        entity.tabId = (int)statement.getLong(tabIdIndex);
                        entity.collectionParent = (int)statement.getLong(collectionParentIndex);
                        entity.lastModifiedTimeStamp = statement.getLong(lastModifiedIndex);
                        entity.isBoundToCollection = ((int)statement.getLong(boundToCollectionIndex)) != 0;
                        entity.isPinned = ((int)statement.getLong(pinnedIndex)) != 0;
                        entity.isUserCategorized = ((int)statement.getLong(userCategorizedIndex)) != 0;
                        entity.isReadyToDelete = ((int)statement.getLong(readyToDeleteIndex)) != 0;
                        // The NULL test must come before getLong, which would otherwise turn a
                        // NULL into 0.
                        if(statement.isNull(originalCollectionIndex)) {
                            entity.originalCategorizedCollection = null;
                        }
                        else {
                            entity.originalCategorizedCollection = (int)statement.getLong(originalCollectionIndex);
                        }
                    }
                }
                finally {
                    statement.close();
                }
                // May be null, so callers must handle a missing page.
                return entity;
            }
            default: {
                // Same single-row mapping as the tab-id branch, but keyed on the page id.
                SQLiteStatement statement = ((SQLiteConnection)object).prepare("SELECT * FROM collection_page WHERE id=?");
                CollectionPageEntity entity;
                try {
                    // boundId is the page id here.
                    statement.bindLong(1, ((long)this.boundId));
                    int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                    int tabIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "tab_id");
                    int collectionParentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "collection_parent");
                    int lastModifiedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_modified_time_stamp");
                    int boundToCollectionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_bound_to_collection");
                    int pinnedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_pinned");
                    int titleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title");
                    int urlIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "url");
                    int userCategorizedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_user_categorized");
                    int readyToDeleteIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_ready_to_delete");
                    int originalCollectionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "original_categorized_collection");
                    entity = null;
                    // Reads at most one row. With no match, entity stays null.
                    if(statement.step()) {
                        String title = statement.isNull(titleIndex) ? null : statement.getText(titleIndex);
                        String url = statement.isNull(urlIndex) ? null : statement.getText(urlIndex);
                        entity = new CollectionPageEntity(title, url);
                        entity.id = (int)statement.getLong(idIndex);
                        entity.tabId = (int)statement.getLong(tabIdIndex);
                        entity.collectionParent = (int)statement.getLong(collectionParentIndex);
                        entity.lastModifiedTimeStamp = statement.getLong(lastModifiedIndex);
                        entity.isBoundToCollection = ((int)statement.getLong(boundToCollectionIndex)) != 0;
                        entity.isPinned = ((int)statement.getLong(pinnedIndex)) != 0;
                        entity.isUserCategorized = ((int)statement.getLong(userCategorizedIndex)) != 0;
                        entity.isReadyToDelete = ((int)statement.getLong(readyToDeleteIndex)) != 0;
                        // A NULL original collection stays null instead of becoming 0.
                        if(statement.isNull(originalCollectionIndex)) {
                            entity.originalCategorizedCollection = null;
                        }
                        else {
                            entity.originalCategorizedCollection = (int)statement.getLong(originalCollectionIndex);
                        }
                    }
                }
                finally {
                    statement.close();
                }
                // Null when no page has the id.
                return entity;
            }
        }
    }
}
