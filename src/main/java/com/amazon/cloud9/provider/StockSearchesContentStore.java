/*
 * Backs the stock_searches table through SQLiteContentStore, which is given the helper and the
 * table name; onCreate defines the columns and onUpgrade leaves an existing table as it is.
 */
package com.amazon.cloud9.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StockSearchesContentStore extends SQLiteContentStore {

    public StockSearchesContentStore(SQLiteOpenHelper dbs) {
        super(dbs, "stock_searches");
    }

    @Override
    public String getType() {
        return "vnd.android.cursor.item/searches";
    }

    @Override
    public String getItemType() {
       return "vnd.android.cursor.dir/searches";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite gives the declared type LONG numeric affinity, so date values are stored as
        // numbers when they convert cleanly.
        db.execSQL("CREATE TABLE stock_searches ("
                +   "_id INTEGER PRIMARY KEY"
                +   ",search TEXT"
                +   ",date LONG"
                + ");");
    }
}
