/*
 * Bookmarks list screen; the shared list activity takes all bookmark behavior from a new
 * BookmarksActivityConfig.
 */
package com.amazon.cloud9.bookmarks;

import com.amazon.cloud9.app.ListActivity2;
import com.amazon.cloud9.app.ListActivityConfig;

public class BookmarksActivity2 extends ListActivity2 {

    @Override
    protected ListActivityConfig<?, ?> getConfig() {
        return new BookmarksActivityConfig(this);
    }

}
