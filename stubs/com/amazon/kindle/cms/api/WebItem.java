// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// a web page in the launcher's web library.
package com.amazon.kindle.cms.api;

import android.net.Uri;

import java.util.Date;

public class WebItem extends Item {
    private static final Uri LIBRARY_URI = Uri.parse("cms://library/web");

    public WebItem(String id, SortableName name, Thumbnail thumbnail, String userId, Date lastAccessed) {
        super(id, LIBRARY_URI);
    }

    public static Uri getLibraryUri() {
        return LIBRARY_URI;
    }
}
