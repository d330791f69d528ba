package com.amazon.cloud9.provider;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.Callable;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class to manage the different data managers
 *
 */
public class SQLiteDataManager {
    /**
     * A logger for the data manager
     */
    protected final Logger log = LoggerFactory.getLogger(getClass());
    /**
     * The database to use
     */
    protected final SQLiteOpenHelper dbs;
    /**
     * The content store
     */
    private final SQLiteContentStore contentStore;
    /**
     * The content store used in private browsing mode, may be null.
     */
    @CheckForNull
    private final SQLiteContentStore privateContentStore;

    /**
     * Construct the data manager from a database object and two stores, one for normal mode, one for private.
     * @param dbs the created database
     * @param contentStore the main content store
     * @param privateContentStore the private content store
     */
    protected SQLiteDataManager(SQLiteOpenHelper dbs, SQLiteContentStore contentStore, @CheckForNull SQLiteContentStore privateContentStore) {
        this.dbs = dbs;
        this.contentStore = contentStore;
        this.privateContentStore = privateContentStore;
    }

    /**
     * Construct the data manager from a database object and a single store.
     * @param dbs the created database
     * @param contentStore the main content store
     */
    protected SQLiteDataManager(SQLiteOpenHelper dbs
            , SQLiteContentStore contentStore) {
        // A manager built this way has no private store. getContentStore(true) then trips the
        // assertion, or returns null when assertions are off.
        this(dbs, contentStore, null);
    }

    /**
     * Perform a set of {@link ContentStore} attempts within a single transaction.
     * This calls {@link ContentStores#applyOperations(SQLiteOpenHelper, Callable)}
     * with the database for this manager.
     * @param tx the transaction to attempt
     * @param <V> the return type for the transaction
     * @return the result of the transaction, or null if it failed
     */
    public <V> V applyOperations(Callable<V> tx) {
        // Runs on this manager's database. An exception from tx yields null, exactly as in
        // ContentStores.
        return ContentStores.applyOperations(this.dbs, tx);
    }

    /**
     * Fetches the relevant content store, either private or not.
     * @param isPrivateMode true fetches a private store, false fetches a normal store
     * @return the proper SQLiteContentStore
     */
    public SQLiteContentStore getContentStore(boolean isPrivateMode) {
        SQLiteContentStore store;
        if (isPrivateMode) {
            store = this.privateContentStore;

        } else {
            store = this.contentStore;
        }
        // A null store is reached only when private mode is requested from a manager with no
        // private store.
        assert store != null;
        return store;
    }

    /**
     * Clear all of the data from the content stores used in the
     * datamanager. Invokes deleteAll on the content store and, if present,
     * on the private content store.
     *
     * @return the number of rows deleted
     */
    public int clearAll() {
        // The normal store is cleared first. The sum covers both stores; for example, 5 normal
        // rows plus 2 private rows gives 7.
        int result = contentStore.deleteAll();
        if (privateContentStore != null) {
            result += privateContentStore.deleteAll();
        }
        return result;
    }

}
