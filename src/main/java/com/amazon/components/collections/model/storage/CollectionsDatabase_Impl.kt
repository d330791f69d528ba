/*
 * Defines the storage schema for two tables, collection and collection_page, and gives out the
 * data-access objects that read and write them. The database framework calls createOpenDelegate
 * once, then drives its callbacks. On a new file, createAllTables runs. On every open, onOpen
 * switches on foreign keys and starts change tracking. onValidateSchema compares the live tables
 * with the expected layout and reports the first table that differs. The three DAO accessors share
 * this database instance: each DAO is built lazily with `this` and is reused for the life of the
 * object.
 */
package com.amazon.components.collections.model.storage

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

class CollectionsDatabase_Impl : CollectionsDatabase() {
    /**
     * Kotlin's default lazy is synchronized, so each DAO is built at most once per database
     * instance, on first access, even under concurrent calls; passing `this` lets the DAO run its
     * queries through this database.
     */
    private val _collectionDao by lazy { CollectionDao_Impl(this) }
    private val _collectionPageDao by lazy { CollectionPageDao_Impl(this) }
    private val _collectionCompoundDao by lazy { CollectionCompoundDao_Impl(this) }

    /**
     * Change notifications are keyed by these two table names, so they must match the CREATE TABLE
     * names exactly; a table missing from this list would not trigger observers. The two empty
     * maps add no extra table or view mappings.
     */
    override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(
        this,
        mapOf(),
        mapOf(),
        "collection",
        "collection_page",
    )

    /**
     * The delegate carries schema version 2 and the identity hashes. createAllTables writes the
     * identity hash into room_master_table, so a later open can tell whether the stored schema
     * matches this one.
     */
    override fun createOpenDelegate(): RoomOpenDelegate {
        val _openDelegate = object : RoomOpenDelegate(
            version = 2,
            identityHash = "8e5a1f8c07710e4b43e3a4b1ea661ae9",
            legacyIdentityHash = "064bb0e2b034e308a55d716bf4cbdaa5",
        ) {
            // Builds the full schema. Every statement uses IF NOT EXISTS, so an object that
            // already exists is left untouched rather than causing an error.
            override fun createAllTables(connection: SQLiteConnection) {
                connection.execSQL(
                    "CREATE TABLE IF NOT EXISTS `collection` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category` TEXT, `title` TEXT, `collection_parent` INTEGER, `collection_map` INTEGER, `is_mapped_to` INTEGER NOT NULL, `is_user_created` INTEGER NOT NULL, `is_pinned` INTEGER NOT NULL, `color_gradient` TEXT, FOREIGN KEY(`collection_parent`) REFERENCES `collection`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`collection_map`) REFERENCES `collection`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // Each foreign-key column, and category, gets its own single-column index, so
                // lookups and cascade deletes by parent or map id do not have to scan the whole
                // table.
                connection.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_collection_category` ON `collection` (`category`)"
                )
                connection.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_collection_collection_parent` ON `collection` (`collection_parent`)"
                )
                connection.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_collection_collection_map` ON `collection` (`collection_map`)"
                )
                // collection_parent is NOT NULL here, so every page must belong to an existing
                // collection. original_categorized_collection has no foreign key and can keep an
                // id after that collection is deleted. The two flags defaulting to 0 let inserts
                // leave them out.
                connection.execSQL(
                    "CREATE TABLE IF NOT EXISTS `collection_page` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tab_id` INTEGER NOT NULL, `collection_parent` INTEGER NOT NULL, `last_modified_time_stamp` INTEGER NOT NULL, `is_bound_to_collection` INTEGER NOT NULL, `is_pinned` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `is_user_categorized` INTEGER NOT NULL DEFAULT 0, `is_ready_to_delete` INTEGER NOT NULL DEFAULT 0, `original_categorized_collection` INTEGER, FOREIGN KEY(`collection_parent`) REFERENCES `collection`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // The unique index allows at most one page per tab_id. A second insert with the
                // same tab_id violates it, and the outcome then depends on the conflict strategy
                // of the inserting query.
                connection.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_collection_page_tab_id` ON `collection_page` (`tab_id`)"
                )
                connection.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_collection_page_collection_parent` ON `collection_page` (`collection_parent`)"
                )
                // The url index is not unique, so the same url may appear on many pages.
                connection.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_collection_page_url` ON `collection_page` (`url`)"
                )
                // room_master_table is created in the same pass as the entity tables, so the hash
                // record exists as soon as the schema does.
                connection.execSQL(
                    "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)"
                )
                // INSERT OR REPLACE on a fixed id keeps a single hash row, which is overwritten
                // rather than duplicated if this runs again.
                connection.execSQL(
                    "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8e5a1f8c07710e4b43e3a4b1ea661ae9')"
                )
            }

            // Only the two entity tables are dropped; their indices go with them in SQLite.
            // room_master_table is not dropped here.
            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `collection`")
                connection.execSQL("DROP TABLE IF EXISTS `collection_page`")
            }

            // No rows are seeded when the database file is first created.
            override fun onCreate(connection: SQLiteConnection) {
            }

            // SQLite's foreign_keys setting applies per connection and starts off, so it is set on
            // every open. Without it, the CASCADE rules and parent references above are not
            // enforced.
            override fun onOpen(connection: SQLiteConnection) {
                connection.execSQL("PRAGMA foreign_keys = ON")
                // Starts change tracking on this connection, so writes to the two tables from the
                // constructor list reach observers.
                internalInitInvalidationTracker(connection)
            }

            // Runs before any migration step and removes full-text-search sync triggers. No FTS
            // table is declared in this schema.
            override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            // Nothing runs after a migration.
            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Builds the expected layout of each table, reads the actual layout from the
            // connection, and compares the two with equals. The first mismatch returns a failed
            // result at once. Because collection is checked before collection_page, a database
            // where both differ reports only collection.
            override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
                val _columnsCollection = mutableMapOf<String, TableInfo.Column>()
                // Map keys must equal the column names. primaryKeyPosition 1 marks id as the only
                // primary-key column, and 0 marks every other column as not part of the key.
                _columnsCollection.put(
                    "id",
                    TableInfo.Column(
                        name = "id",
                        type = "INTEGER",
                        notNull = true,
                        primaryKeyPosition = 1,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                _columnsCollection.put(
                    "category",
                    TableInfo.Column(
                        name = "category",
                        type = "TEXT",
                        notNull = false,
                        primaryKeyPosition = 0,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                _columnsCollection.put(
                    "title",
                    TableInfo.Column(
                        name = "title",
                        type = "TEXT",
                        notNull = false,
                        primaryKeyPosition = 0,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                _columnsCollection.put(
                    "collection_parent",
                    TableInfo.Column(
                        name = "collection_parent",
                        type = "INTEGER",
                        notNull = false,
                        primaryKeyPosition = 0,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                _columnsCollection.put(
                    "collection_map",
                    TableInfo.Column(
                        name = "collection_map",
                        type = "INTEGER",
                        notNull = false,
                        primaryKeyPosition = 0,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                // The three NOT NULL flag columns mirror the DDL. Stored as INTEGER, they must be
                // given on insert because no default is declared for them.
                _columnsCollection.put(
                    "is_mapped_to",
                    TableInfo.Column(
                        name = "is_mapped_to",
                        type = "INTEGER",
                        notNull = true,
                        primaryKeyPosition = 0,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                _columnsCollection.put(
                    "is_user_created",
                    TableInfo.Column(
                        name = "is_user_created",
                        type = "INTEGER",
                        notNull = true,
                        primaryKeyPosition = 0,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                _columnsCollection.put(
                    "is_pinned",
                    TableInfo.Column(
                        name = "is_pinned",
                        type = "INTEGER",
                        notNull = true,
                        primaryKeyPosition = 0,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                _columnsCollection.put(
                    "color_gradient",
                    TableInfo.Column(
                        name = "color_gradient",
                        type = "TEXT",
                        notNull = false,
                        primaryKeyPosition = 0,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                // These descriptions mirror the two FOREIGN KEY clauses exactly. A table built
                // with, for example, ON DELETE SET NULL would fail validation.
                val _foreignKeysCollection = mutableSetOf<TableInfo.ForeignKey>()
                _foreignKeysCollection.add(
                    TableInfo.ForeignKey(
                        referenceTable = "collection",
                        onDelete = "CASCADE",
                        onUpdate = "NO ACTION",
                        columnNames = listOf("collection_parent"),
                        referenceColumnNames = listOf("id"),
                    ),
                )
                _foreignKeysCollection.add(
                    TableInfo.ForeignKey(
                        referenceTable = "collection",
                        onDelete = "CASCADE",
                        onUpdate = "NO ACTION",
                        columnNames = listOf("collection_map"),
                        referenceColumnNames = listOf("id"),
                    ),
                )
                // orders ASC matches the CREATE INDEX statements, which give no direction and so
                // index in ascending order.
                val _indicesCollection = mutableSetOf<TableInfo.Index>()
                _indicesCollection.add(
                    TableInfo.Index(
                        name = "index_collection_category",
                        unique = false,
                        columns = listOf("category"),
                        orders = listOf("ASC"),
                    ),
                )
                _indicesCollection.add(
                    TableInfo.Index(
                        name = "index_collection_collection_parent",
                        unique = false,
                        columns = listOf("collection_parent"),
                        orders = listOf("ASC"),
                    ),
                )
                _indicesCollection.add(
                    TableInfo.Index(
                        name = "index_collection_collection_map",
                        unique = false,
                        columns = listOf("collection_map"),
                        orders = listOf("ASC"),
                    ),
                )
                // Combines columns, foreign keys and indices into one description; equals compares
                // all of these against what is read back.
                val _infoCollection = TableInfo(
                    name = "collection",
                    columns = _columnsCollection,
                    foreignKeys = _foreignKeysCollection,
                    indices = _indicesCollection,
                )
                // Reads the live columns, foreign keys and indices of collection from the
                // connection for comparison.
                val _existingCollection = TableInfo.read(connection, "collection")
                if (!_infoCollection.equals(_existingCollection)) {
                    // The message pairs the expected and found descriptions, so a drift such as a
                    // missing index_collection_category shows up as a difference between the two
                    // printed blocks.
                    return ValidationResult(
                        false,
                        "collection(com.amazon.components.collections.model.storage.CollectionEntity).\n" +
                            " Expected:\n" + _infoCollection + "\n" +
                            " Found:\n" + _existingCollection,
                    )
                }
                // collection_page is checked the same way, and only once collection has already
                // matched.
                val _columnsCollectionPage = mutableMapOf<String, TableInfo.Column>()
                _columnsCollectionPage.put(
                    "id",
                    TableInfo.Column(
                        name = "id",
                        type = "INTEGER",
                        notNull = true,
                        primaryKeyPosition = 1,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                _columnsCollectionPage.put(
                    "tab_id",
                    TableInfo.Column(
                        name = "tab_id",
                        type = "INTEGER",
                        notNull = true,
                        primaryKeyPosition = 0,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                // Unlike in collection, collection_parent is notNull here, matching the NOT NULL
                // in the page DDL.
                _columnsCollectionPage.put(
                    "collection_parent",
                    TableInfo.Column(
                        name = "collection_parent",
                        type = "INTEGER",
                        notNull = true,
                        primaryKeyPosition = 0,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                _columnsCollectionPage.put(
                    "last_modified_time_stamp",
                    TableInfo.Column(
                        name = "last_modified_time_stamp",
                        type = "INTEGER",
                        notNull = true,
                        primaryKeyPosition = 0,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                _columnsCollectionPage.put(
                    "is_bound_to_collection",
                    TableInfo.Column(
                        name = "is_bound_to_collection",
                        type = "INTEGER",
                        notNull = true,
                        primaryKeyPosition = 0,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                _columnsCollectionPage.put(
                    "is_pinned",
                    TableInfo.Column(
                        name = "is_pinned",
                        type = "INTEGER",
                        notNull = true,
                        primaryKeyPosition = 0,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                _columnsCollectionPage.put(
                    "title",
                    TableInfo.Column(
                        name = "title",
                        type = "TEXT",
                        notNull = false,
                        primaryKeyPosition = 0,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                _columnsCollectionPage.put(
                    "url",
                    TableInfo.Column(
                        name = "url",
                        type = "TEXT",
                        notNull = false,
                        primaryKeyPosition = 0,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                // defaultValue "0" mirrors DEFAULT 0 in the CREATE TABLE. Both flag columns carry
                // it, so they must stay aligned with the DDL if either changes.
                _columnsCollectionPage.put(
                    "is_user_categorized",
                    TableInfo.Column(
                        name = "is_user_categorized",
                        type = "INTEGER",
                        notNull = true,
                        primaryKeyPosition = 0,
                        defaultValue = "0",
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                _columnsCollectionPage.put(
                    "is_ready_to_delete",
                    TableInfo.Column(
                        name = "is_ready_to_delete",
                        type = "INTEGER",
                        notNull = true,
                        primaryKeyPosition = 0,
                        defaultValue = "0",
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                // This column has no matching entry in the foreign-key set below, in line with the
                // DDL.
                _columnsCollectionPage.put(
                    "original_categorized_collection",
                    TableInfo.Column(
                        name = "original_categorized_collection",
                        type = "INTEGER",
                        notNull = false,
                        primaryKeyPosition = 0,
                        defaultValue = null,
                        createdFrom = TableInfo.CREATED_FROM_ENTITY,
                    ),
                )
                // A single foreign key, collection_parent to collection.id with cascade, matches
                // the one FOREIGN KEY clause on this table.
                val _foreignKeysCollectionPage = mutableSetOf<TableInfo.ForeignKey>()
                _foreignKeysCollectionPage.add(
                    TableInfo.ForeignKey(
                        referenceTable = "collection",
                        onDelete = "CASCADE",
                        onUpdate = "NO ACTION",
                        columnNames = listOf("collection_parent"),
                        referenceColumnNames = listOf("id"),
                    ),
                )
                val _indicesCollectionPage = mutableSetOf<TableInfo.Index>()
                // unique = true matches CREATE UNIQUE INDEX. Treating it as non-unique would make
                // an otherwise correct database fail validation.
                _indicesCollectionPage.add(
                    TableInfo.Index(
                        name = "index_collection_page_tab_id",
                        unique = true,
                        columns = listOf("tab_id"),
                        orders = listOf("ASC"),
                    ),
                )
                _indicesCollectionPage.add(
                    TableInfo.Index(
                        name = "index_collection_page_collection_parent",
                        unique = false,
                        columns = listOf("collection_parent"),
                        orders = listOf("ASC"),
                    ),
                )
                _indicesCollectionPage.add(
                    TableInfo.Index(
                        name = "index_collection_page_url",
                        unique = false,
                        columns = listOf("url"),
                        orders = listOf("ASC"),
                    ),
                )
                val _infoCollectionPage = TableInfo(
                    name = "collection_page",
                    columns = _columnsCollectionPage,
                    foreignKeys = _foreignKeysCollectionPage,
                    indices = _indicesCollectionPage,
                )
                // Reads the live layout of collection_page from the connection for comparison.
                val _existingCollectionPage = TableInfo.read(connection, "collection_page")
                if (!_infoCollectionPage.equals(_existingCollectionPage)) {
                    // Same expected-versus-found message as for collection, labelled with
                    // collection_page.
                    return ValidationResult(
                        false,
                        "collection_page(com.amazon.components.collections.model.storage.CollectionPageEntity).\n" +
                            " Expected:\n" + _infoCollectionPage + "\n" +
                            " Found:\n" + _existingCollectionPage,
                    )
                }
                // Both tables matched, so the schema is accepted and no message is needed.
                return ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    /**
     * Each DAO is mapped to an empty list, so none of them needs a type converter.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap = mutableMapOf<KClass<*>, List<KClass<*>>>()
        _typeConvertersMap.put(CollectionDao::class, emptyList())
        _typeConvertersMap.put(CollectionPageDao::class, emptyList())
        _typeConvertersMap.put(CollectionCompoundDao::class, emptyList())
        return _typeConvertersMap
    }

    /**
     * Returns an empty set, so no auto-migration spec classes are required.
     */
    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet = mutableSetOf<KClass<out AutoMigrationSpec>>()
        return _autoMigrationSpecsSet
    }

    /**
     * Ignores the specs it is given and always returns an empty list, so no automatic migrations
     * are supplied from here.
     */
    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations = mutableListOf<Migration>()
        return _autoMigrations
    }

    /**
     * Deletes the rows of both tables and passes true to mark that they have foreign keys. The
     * tables themselves and their indices remain.
     */
    override fun clearAllTables() {
        super.performClear(true, "collection", "collection_page")
    }

    /**
     * Returns the shared lazy instance, so repeated calls give the same object.
     */
    override fun collectionDao(): CollectionDao = _collectionDao

    /**
     * Same shared-instance rule as collectionDao.
     */
    override fun collectionPageDao(): CollectionPageDao = _collectionPageDao

    /**
     * Same shared-instance rule as collectionDao.
     */
    override fun collectionCompoundDao(): CollectionCompoundDao = _collectionCompoundDao
}
