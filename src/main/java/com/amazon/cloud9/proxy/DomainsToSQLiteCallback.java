/*
 * Streams a downloaded domain list into a fresh SQLite table inside one transaction. onEtag must
 * come first: it builds a DomainsDB for the etag, opens it for writing and begins the transaction.
 * Each onDomain then adds a row, and onComplete commits it and raises the new-database flag.
 * onError rolls back, closes and deletes the database file, and resets every field. Afterwards the
 * caller reads the outcome through the getters; the fields are volatile so values written by the
 * callback are visible to whichever thread calls them.
 */
package com.amazon.cloud9.proxy;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.proxy.endpoint.model.DiscoveryClient;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A callback class for sending domains to an android database.
 */
public class DomainsToSQLiteCallback implements DiscoveryClient.DomainsListCallback {
    private static final Logger LOG = LoggerFactory.getLogger(DomainsToSQLiteCallback.class);
    private final Context context;
    private final String tableName;
    private final NetworkInfoCache.NetworkType networkType;
    /**
     * Null until onEtag arrives, and set back to null by onError.
     */
    private @Nullable volatile String etag;
    private @Nullable volatile DomainsDB helper = null;
    private @Nullable volatile SQLiteDatabase db = null;
    /**
     * Becomes true only after a successful commit in onComplete; onError and onNotModified set it
     * false.
     */
    private volatile boolean hasNewDatabase = false;

    public DomainsToSQLiteCallback(String tableName, Context context, NetworkInfoCache.NetworkType networkType) {
        this.context = context;
        this.networkType = networkType;
        this.tableName = tableName;
    }

    @Override
    public void onDomainCount(int count) {
    }

    @Override
    public void onEtag(String etag) {
        LOG.debug("Received Etag (" + etag + "), creating database");
        this.etag = etag;
        helper = new DomainsDB(tableName, context, networkType, etag);
        db = helper.getWritableDatabase();
        // The transaction stays open across all onDomain calls, so the rows are committed together
        // in onComplete or not at all.
        db.beginTransaction();
    }

    @Override
    public void onDomain(String domain) {
        ContentValues values = new ContentValues();
        values.put("domain", domain);
        // Needs onEtag to have run first, since db is null until then; each domain becomes one row
        // in the "domain" column.
        db.insert(tableName, null, values);
    }

    @Override
    public void onComplete() {
        // When no etag arrived, nothing was opened, so nothing is committed and the flag stays
        // false.
        if (db != null) {
            // Marking the transaction successful before ending it makes endTransaction commit
            // instead of rolling back.
            db.setTransactionSuccessful();
            db.endTransaction();
            hasNewDatabase = true;
            LOG.debug("Database creation was successful!");
        }
    }

    @Override
    public void onError(Exception e) {
        LOG.error("There was an error retrieving domains", e);
        if (db != null) {
            // Ending without setTransactionSuccessful rolls back the inserted rows, and the file
            // is then deleted so no partial database is left behind.
            db.endTransaction();
            db.close();
            context.deleteDatabase(helper.getDatabaseName());
        }
        helper = null;
        db = null;
        etag = null;
        hasNewDatabase = false;
    }

    @Override
    public void onNotModified() {
        LOG.debug("Domains were not modified.");
        // Leaves etag, helper and db as they were.
        hasNewDatabase = false;
    }

    /**
     * @return true if this callback responded with an updated set of domains
     */
    public boolean hasNewDatabase() {
        return hasNewDatabase;
    }

    /**
     * @return the updated etag
     */
    public String getEtag() {
        return etag;
    }

    /**
     * @return the domains db helper
     */
    public DomainsDB getHelper() {
        return helper;
    }

    /**
     * @return the writable database
     */
    public SQLiteDatabase getDb() {
        return db;
    }
}
