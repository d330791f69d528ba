/*
 * Creates an SQLite schema with two single-column text tables of blocked news providers and
 * blocked news domains, and reads back every stored provider name.
 */
package com.amazon.slate.news;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public final class NewsCustomizationDatabaseHelper extends SQLiteOpenHelper {
    public final ArrayList getAllBlockedNewsProviders() {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList blockedNewsProviders = new ArrayList();
        // With no selection or ordering, this returns every row in storage order.
        Cursor cursor = db.query("BLOCKED_NEWS_PROVIDERS",
                new String[]{"blocked_news_provider"},
                null, null, null, null, null, null);
        try {
            // On an empty table moveToFirst fails and isAfterLast is already true, so an empty
            // list comes back.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                blockedNewsProviders.add(cursor.getString(0));
                cursor.moveToNext();
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return blockedNewsProviders;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The ON CONFLICT IGNORE primary key makes a duplicate insert a silent no-op, so each name
        // is stored at most once.
        db.execSQL("CREATE TABLE BLOCKED_NEWS_PROVIDERS(blocked_news_provider TEXT PRIMARY KEY ON CONFLICT IGNORE)");
        db.execSQL("CREATE TABLE BLOCKED_NEWS_DOMAINS(blocked_news_domain TEXT PRIMARY KEY ON CONFLICT IGNORE)");
    }

    public NewsCustomizationDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Version changes leave the schema and its rows untouched.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
