package com.amazon.cloud9.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Same suggestions as the normal store, except that web search always yields an empty cursor.
 */
public class PrivateBrowserSuggestContentStore extends BrowserSuggestContentStore
{

    public PrivateBrowserSuggestContentStore(Context context, SQLiteOpenHelper dbs)
    {
        super(context, dbs);
    }

    /**
    * Web search results are never provided in private browsing.
    * @param query the original search query
    * @return an empty cursor
    */
    @Override
    protected Cursor queryWebSearch(final String query)
    {
        return EMPTY_CURSOR;
    }

}
