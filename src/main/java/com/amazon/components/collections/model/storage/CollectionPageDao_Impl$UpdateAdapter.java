/*
 * Holds three UPDATE statements for collection_page. handle prepares the one chosen by variant,
 * then calls bind with the same variant, so the parameter numbers in each bind branch must line up
 * with the placeholders of the matching SQL. It returns the connection's changed-row count and
 * closes the statement on both the success path and the failure path.
 */
package com.amazon.components.collections.model.storage;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.jdk7.AutoCloseableKt;

// Variant 0 updates a whole page, 1 applies a pinned flag update, others a move update.
public final class CollectionPageDao_Impl$UpdateAdapter {
    /**
     * Fixed per instance. It selects both the SQL and the type bind casts to, so passing the wrong
     * object type throws ClassCastException.
     */
    public final int variant;

    public CollectionPageDao_Impl$UpdateAdapter(int variant) {
        this.variant = variant;
    }

    public final void bind(SQLiteStatement statement, Object object) {
        int pageId;
        int variant = this.variant;
        switch(variant) {
            case 0: {
                CollectionPageEntity page = (CollectionPageEntity)object;
                // The id is written back with its own value, and parameter 12 matches the row by
                // that same id, so the primary lookup key does not change.
                statement.bindLong(1, ((long)page.id));
                statement.bindLong(2, ((long)page.tabId));
                statement.bindLong(3, ((long)page.collectionParent));
                statement.bindLong(4, page.lastModifiedTimeStamp);
                statement.bindLong(5, (long)(page.isBoundToCollection ? 1 : 0));
                statement.bindLong(6, (long)(page.isPinned ? 1 : 0));
                String title = page.title;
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
                }
                else {
                    statement.bindLong(11, ((long)(((int)originalCollection))));
                }
                // Parameter 12 is the WHERE id. It must equal the id bound at parameter 1 for the
                // row to keep its id.
                statement.bindLong(12, ((long)page.id));
                return;
            }
            case 1: {
                pageId = ((PinnedFlagUpdate)object).mId;
                statement.bindLong(1, ((long)pageId));
                // is_pinned is bound to the constant 1, so no flag value is read from the update
                // object. Only its id is used.
                statement.bindLong(2, 1);
                statement.bindLong(3, ((long)pageId));
                return;
            }
            default: {
                MoveCollectionPageUpdate moveUpdate = (MoveCollectionPageUpdate)object;
                pageId = moveUpdate.mId;
                // Parameters 1 and 5 both carry the page id, for SET id and WHERE id.
                statement.bindLong(1, ((long)pageId));
                statement.bindLong(2, ((long)moveUpdate.mCollectionParent));
                // is_pinned and is_user_categorized are both set to 1 on a move, whatever their
                // earlier values.
                statement.bindLong(3, 1);
                statement.bindLong(4, 1);
                statement.bindLong(5, ((long)pageId));
            }
        }
    }

    /**
     * Returns the changed-row count of the UPDATE: 1 when a row with the id exists, and 0
     * otherwise.
     */
    public final int handle(SQLiteConnection connection, Object object) {
        SQLiteStatement statement;
        switch(this.variant) {
            case 0: {
                statement = connection.prepare("UPDATE OR ABORT `collection_page` SET `id` = ?,`tab_id` = ?,`collection_parent` = ?,`last_modified_time_stamp` = ?,`is_bound_to_collection` = ?,`is_pinned` = ?,`title` = ?,`url` = ?,`is_user_categorized` = ?,`is_ready_to_delete` = ?,`original_categorized_collection` = ? WHERE `id` = ?");
                break;
            }
            case 1: {
                statement = connection.prepare("UPDATE OR ABORT `collection_page` SET `id` = ?,`is_pinned` = ? WHERE `id` = ?");
                break;
            }
            default: {
                // The default SQL has five placeholders, matching the five binds of the move
                // branch.
                statement = connection.prepare("UPDATE OR ABORT `collection_page` SET `id` = ?,`collection_parent` = ?,`is_pinned` = ?,`is_user_categorized` = ? WHERE `id` = ?");
            }
        }
        try {
            // Binding must follow prepare and come before step. Calling bind with a different
            // variant would misalign the parameters.
            this.bind(statement, object);
            statement.step();
        }
        catch(Throwable failure) {
            // The failure is rethrown unchanged after closeFinally closes the statement. A failure
            // in close is added to it as suppressed rather than replacing it.
            try {
                throw failure;
            }
            catch(Throwable rethrown) {
                AutoCloseableKt.closeFinally(statement, failure);
                throw rethrown;
            }
        }
        // On success the statement is closed with no pending failure, so an exception in close
        // propagates to the caller.
        AutoCloseableKt.closeFinally(statement, null);
        // The count is read from the connection after the statement is closed, because changes()
        // belongs to the connection, not the statement.
        return SQLiteConnectionUtil.getTotalChangedRows(connection);
    }
}
