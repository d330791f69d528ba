// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// an action that the launcher lists beside an application's item.
package com.amazon.kindle.cms.api;

import android.net.Uri;

public class ContextualItem extends MLTItem {
    private static final Uri LIBRARY_URI = Uri.parse("cms://library/contextual");

    public ContextualItem(String id, String title, String imagePath, String groupTitle, int order) {
        super(id, LIBRARY_URI);
    }

    public static Uri getLibraryUri() {
        return LIBRARY_URI;
    }

    @Override
    MLTItem.MLTType type() {
        return MLTItem.MLTType.Contextual;
    }
}
