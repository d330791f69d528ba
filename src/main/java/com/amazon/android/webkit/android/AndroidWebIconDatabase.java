/*
 * Delegates opening, closing and clearing the icon database to the platform WebIconDatabase
 * singleton.
 */
package com.amazon.android.webkit.android;

import android.webkit.WebIconDatabase;

import com.amazon.android.webkit.AmazonWebIconDatabase;

public class AndroidWebIconDatabase extends AmazonWebIconDatabase {

    @Override
    public void open(String path) {
        // The path goes to the platform database unchanged.
        WebIconDatabase.getInstance().open(path);
    }

    @Override
    public void close() {
        WebIconDatabase.getInstance().close();
    }

    @Override
    public void removeAllIcons() {
        WebIconDatabase.getInstance().removeAllIcons();
    }

}
