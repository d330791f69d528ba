/*
 * Gives access to the collection_page table through one database instance and four adapters, all
 * created once in the constructor. Each public call hands a callback to DBUtil.performBlocking,
 * which runs it with a connection and blocks the calling thread until it returns. Its boolean
 * flags mark the lookup as read-only without a transaction and the update as a write inside a
 * transaction. The adapter fields are public so the separate callback classes in this package can
 * reach them through this object. The three update adapters differ only in the variant number they
 * are built with.
 */
package com.amazon.components.collections.model.storage;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.jvm.functions.Function1;

public final class CollectionPageDao_Impl {
    /**
     * The database every performBlocking call runs against.
     */
    public final CollectionsDatabase_Impl __db;
    /**
     * Stateless insert adapter, shared by every insert callback.
     */
    public final CollectionPageDao_Impl$InsertAdapter __insertAdapterOfCollectionPageEntity;
    public final CollectionPageDao_Impl$UpdateAdapter __updateAdapterOfMoveCollectionPageUpdateAsCollectionPageEntity;
    public final CollectionPageDao_Impl$UpdateAdapter __updateAdapterOfPinnedFlagUpdateAsCollectionPageEntity;
    public final CollectionPageDao_Impl$UpdateAdapter __updateAdapterOfCollectionPageEntity;

    public CollectionPageDao_Impl(CollectionsDatabase_Impl database) {
        this.__db = database;
        this.__insertAdapterOfCollectionPageEntity = new CollectionPageDao_Impl$InsertAdapter();
        // Variant 0 updates every column of a CollectionPageEntity.
        this.__updateAdapterOfCollectionPageEntity = new CollectionPageDao_Impl$UpdateAdapter(0);
        // Variant 1 binds a PinnedFlagUpdate.
        this.__updateAdapterOfPinnedFlagUpdateAsCollectionPageEntity = new CollectionPageDao_Impl$UpdateAdapter(1);
        // Variant 2 reaches the default branch of UpdateAdapter, which binds a
        // MoveCollectionPageUpdate. These numbers must stay in step with its switch.
        this.__updateAdapterOfMoveCollectionPageUpdateAsCollectionPageEntity = new CollectionPageDao_Impl$UpdateAdapter(2);
    }

    /**
     * Returns the first page whose tab_id equals tabId, or null when none does.
     */
    public final CollectionPageEntity getFromTabId(int tabId) {
        // The flags are true for read-only and false for no transaction. The cast holds because
        // the callback returns either an entity or null.
        return (CollectionPageEntity) DBUtil.performBlocking(this.__db, true, false, new Function1() {
            @Override  // kotlin.jvm.functions.Function1
            public final Object invoke(Object connection) {
                CollectionPageEntity entity;
                // Same query and mapping as the tab-id branch of QueryHandler, written inline
                // here.
                SQLiteStatement statement = ((SQLiteConnection)connection).prepare("SELECT * FROM collection_page WHERE tab_id=?");
                try {
                    statement.bindLong(1, ((long)tabId));
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter. A missing column throws.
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
                    // Reads at most one row. Other rows with the same tab_id are ignored.
                    if(statement.step()) {
                        String title = statement.isNull(titleIndex) ? null : statement.getText(titleIndex);
                        String url = statement.isNull(urlIndex) ? null : statement.getText(urlIndex);
                        entity = new CollectionPageEntity(title, url);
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
                        // The NULL test comes before getLong, which would return 0 for NULL.
                        if(statement.isNull(originalCollectionIndex)) {
                            entity.originalCategorizedCollection = null;
                        }
                        else {
                            entity.originalCategorizedCollection = (int)statement.getLong(originalCollectionIndex);
                        }
                    }
                    else {
                        // No matching row gives null.
                        entity = null;
                    }
                    return entity;
                }
                finally {
                    // Closes the statement on return and on any exception.
                    statement.close();
                }
            }
        });
    }

    /**
     * Writes every column of entity to the row with the same id and returns how many rows changed:
     * 1 when that id exists, 0 otherwise.
     */
    public final int update(CollectionPageEntity entity) {
        // The flags are false for read-only and true for in a transaction, so the update runs as a
        // write inside a transaction.
        return ((Integer)DBUtil.performBlocking(this.__db, false, true, new Function1() {
            @Override  // kotlin.jvm.functions.Function1
            public final Object invoke(Object connection) {
                // handle prepares, binds, steps and closes the statement, then reads the
                // changed-row count from the connection.
                return __updateAdapterOfCollectionPageEntity.handle(((SQLiteConnection)connection), entity);
            }
        })).intValue();
    }
}
