// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// an application in the launcher's app library.
package com.amazon.kindle.cms.api;

import android.net.Uri;

import java.util.Date;
import java.util.EnumSet;

public class AppItem extends Item {
    public enum Kind {
        Regular
    }

    public enum Flag {
        Preloaded
    }

    private static final Uri LIBRARY_URI = Uri.parse("cms://library/apps");

    public AppItem(String id, ItemLocation location, Kind kind, Progress progress, SortableName name,
            String packageName, EnumSet<Flag> flags, Thumbnail thumbnail, String userId, Date lastAccessed) {
        super(id, LIBRARY_URI);
    }

    public static Uri getLibraryUri() {
        return LIBRARY_URI;
    }
}
