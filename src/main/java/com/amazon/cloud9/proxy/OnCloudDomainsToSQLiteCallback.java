/*
 * Builds a new domain database as the discovery client streams results. onEtag creates a writable
 * database for the etag and opens a transaction, onDomain inserts one row per domain, and
 * onComplete commits and sets hasNewDatabase. onError ends the transaction without commit, closes
 * and deletes the database, and clears every field. The manager reads hasNewDatabase, getEtag,
 * getHelper and getDb after the client call.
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
 * Used as a callback to the discovery client's getOnCloudDomains() API.
 * This callback is used to receive a new Etag and create the OnCloudDomainsDB.
 */
public class OnCloudDomainsToSQLiteCallback implements DiscoveryClient.OnCloudDomainsCallback {

    private static final Logger LOG = LoggerFactory.getLogger(OnCloudDomainsToSQLiteCallback.class);

    private final Context context;
    private final NetworkInfoCache.NetworkType networkType;
    @Nullable
    private volatile String etag;
    @Nullable
    private volatile OnCloudDomainsDB helper = null;
    @Nullable
    private volatile SQLiteDatabase db = null;

    private volatile boolean hasNewDatabase = false;

    public OnCloudDomainsToSQLiteCallback(final Context context, final NetworkInfoCache.NetworkType networkType) {
        this.context = context;
        this.networkType = networkType;
    }

    @Override
    public void onEtag(final String etag) {
        LOG.debug("Received Etag (" + etag + "), creating database");
        this.etag = etag;
        helper = new OnCloudDomainsDB(context, networkType, etag);
        // onDomain and onComplete use this db, so onEtag must come first; onComplete does nothing
        // if it never did.
        db = helper.getWritableDatabase();
        db.beginTransaction();
    }

    @Override
    public void onDomain(final String domain) {
        final ContentValues row = new ContentValues();

        row.put("domain", domain);
        db.insert("on_cloud_domains", null, row);
    }

    @Override
    public void onComplete() {
        if (db != null) {
            db.setTransactionSuccessful();
            // Ending after setTransactionSuccessful commits all inserted rows at once.
            db.endTransaction();
            hasNewDatabase = true;
            LOG.debug("Database creation was successful!");
        }
    }

    @Override
    public void onError(final Exception e) {
        LOG.error("There was an error retrieving on cloud domains", e);

        if (db != null) {
            // Ending without marking success rolls back; the file is then deleted so no partial
            // database is left behind.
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
        LOG.debug("OnCloud domains were not modified.");
        // db stays null, so the manager keeps its current database.
        hasNewDatabase = false;
    }

    @Override
    public void onDomainCount(int count) {
        // Not needed because the database can be filtered at
        // will while quering
    }

    /**
     * @return boolean identifying if the database was updated with new records
     */
    public boolean hasNewDatabase() {
        return hasNewDatabase;
    }

    public String getEtag() {
        return etag;
    }

    public OnCloudDomainsDB getHelper() {
        return helper;
    }

    public SQLiteDatabase getDb() {
        return db;
    }
}
