/*
 * Forwards open, close and removeAllIcons from AmazonWebIconDatabase to the engine's
 * WebIconDatabase singleton, which is fetched again on each call; the path argument passes through
 * untouched.
 */
package com.amazon.android.webkit.chromium;

import com.amazon.android.webkit.AmazonWebIconDatabase;
import com.torvolor.android.webkit.WebIconDatabase;

public class ChromiumWebIconDatabase extends AmazonWebIconDatabase {

    @Override
    public void open(String path) {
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
