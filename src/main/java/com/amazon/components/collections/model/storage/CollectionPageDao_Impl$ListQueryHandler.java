/*
 * Reads, on a connection it is handed, the collection_page rows that have a tab id. It either
 * builds a full CollectionPageEntity from every column of each row or collects only the tab_id
 * values. Both branches close their prepared statement in a finally block, so the statement is
 * released even when a column lookup or a step throws. The connection belongs to the caller and is
 * not closed here.
 */
package com.amazon.components.collections.model.storage;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

// Variant 0 lists all pages linked to a tab, any other variant only their tab ids.
public final class CollectionPageDao_Impl$ListQueryHandler implements Function1 {
    /**
     * Set once in the constructor and read on every invoke. Any value other than 0 takes the
     * tab-id branch.
     */
    public final int variant;

    public CollectionPageDao_Impl$ListQueryHandler(int variant) {
        this.variant = variant;
    }

    @Override  // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        switch(this.variant) {
            case 0: {
                SQLiteStatement statement = ((SQLiteConnection)connection).prepare("SELECT * FROM collection_page WHERE tab_id IS NOT NULL");
                ArrayList pages;
                try {
                    // Columns are looked up by name once, before the loop, so the column order
                    // produced by SELECT * does not matter. getColumnIndexOrThrow throws if a
                    // named column is absent from the result.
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
                    // step moves to the next row and returns false after the last one. With no
                    // matching rows the method returns an empty list, not null.
                    while(statement.step()) {
                        String url = null;
                        String title = statement.isNull(titleIndex) ? null : statement.getText(titleIndex);
                        if(!statement.isNull(urlIndex)) {
                            url = statement.getText(urlIndex);
                        }
                        // Title and url go through the constructor, and the other fields are
                        // assigned afterwards.
                        CollectionPageEntity entity = new CollectionPageEntity(title, url);
                        // Integer columns are read as long and narrowed to match the int fields of
                        // the entity.
                        entity.id = (int)statement.getLong(idIndex);
                        entity.tabId = (int)statement.getLong(tabIdIndex);
                        entity.collectionParent = (int)statement.getLong(collectionParentIndex);
                        entity.lastModifiedTimeStamp = statement.getLong(lastModifiedIndex);
                        // Any nonzero stored value reads as true. A stored 1 or 2 gives true and 0
                        // gives false.
                        entity.isBoundToCollection = ((int)statement.getLong(boundToCollectionIndex)) != 0;
                        entity.isPinned = ((int)statement.getLong(pinnedIndex)) != 0;
                        entity.isUserCategorized = ((int)statement.getLong(userCategorizedIndex)) != 0;
                        entity.isReadyToDelete = ((int)statement.getLong(readyToDeleteIndex)) != 0;
                        // The NULL test must come first, because getLong returns 0 for a NULL
                        // column, which could not be told apart from a real collection 0.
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
                // Runs after the finally block has closed the statement.
                return pages;
            }
            default: {
                SQLiteStatement statement = ((SQLiteConnection)connection).prepare("SELECT tab_id FROM collection_page WHERE tab_id IS NOT NULL");
                try {
                    ArrayList tabIds = new ArrayList();
                    while(statement.step()) {
                        // Column 0 is tab_id, the only column selected. The WHERE clause already
                        // excludes NULL, so the null branch does not occur for rows this query
                        // returns.
                        tabIds.add((statement.isNull(0) ? null : ((int)statement.getLong(0))));
                    }
                    // The finally block still runs after this return and closes the statement.
                    return tabIds;
                }
                finally {
                    statement.close();
                }
            }
        }
    }
}
