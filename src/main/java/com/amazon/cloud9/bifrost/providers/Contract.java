/*
 * Base content URI; Contract$Bookmarks appends its bookmarks path to it.
 */
package com.amazon.cloud9.bifrost.providers;

import android.net.Uri;

public abstract class Contract {

    public static final Uri CONTENT_URI = Uri.parse("content://com.amazon.cloud9.midgard.content");

}
