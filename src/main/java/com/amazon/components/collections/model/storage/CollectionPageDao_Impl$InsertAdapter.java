/*
 * Binds the eleven columns of a CollectionPageEntity to the INSERT returned by createQuery. Room's
 * EntityInsertAdapter prepares that query, calls bind for the entity and executes the statement.
 */
package com.amazon.components.collections.model.storage;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

public final class CollectionPageDao_Impl$InsertAdapter extends EntityInsertAdapter {
    @Override
    public final void bind(SQLiteStatement statement, Object object) {
        CollectionPageEntity page = (CollectionPageEntity)object;
        // Parameter numbers must follow the column order in createQuery. Parameter 1 feeds
        // nullif(?, 0).
        statement.bindLong(1, ((long)page.id));
        statement.bindLong(2, ((long)page.tabId));
        statement.bindLong(3, ((long)page.collectionParent));
        statement.bindLong(4, page.lastModifiedTimeStamp);
        // Booleans are stored as 1 or 0.
        statement.bindLong(5, (long)(page.isBoundToCollection ? 1 : 0));
        statement.bindLong(6, (long)(page.isPinned ? 1 : 0));
        String title = page.title;
        // A null text value is bound as SQL NULL rather than skipped, so every later parameter
        // keeps its position.
        if(title == null) {
            statement.bindNull(7);
        }
        else {
            statement.bindText(7, title);
        }
        String url = page.url;
        if(url == null) {
            statement.bindNull(8);
        }
        else {
            statement.bindText(8, url);
        }
        statement.bindLong(9, (long)(page.isUserCategorized ? 1 : 0));
        statement.bindLong(10, (long)(page.isReadyToDelete ? 1 : 0));
        Integer originalCollection = page.originalCategorizedCollection;
        if(originalCollection == null) {
            statement.bindNull(11);
            // Returning here skips the unboxing below, which would throw on a null Integer.
            return;
        }
        statement.bindLong(11, ((long)(((int)originalCollection))));
    }

    // An id of 0 is stored as NULL so that SQLite assigns a new row id.
    @Override
    public final String createQuery() {
        // OR ABORT makes a constraint conflict, such as an id that already exists, fail this
        // statement instead of replacing the row.
        return "INSERT OR ABORT INTO `collection_page` (`id`,`tab_id`,`collection_parent`,`last_modified_time_stamp`,`is_bound_to_collection`,`is_pinned`,`title`,`url`,`is_user_categorized`,`is_ready_to_delete`,`original_categorized_collection`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
    }
}
