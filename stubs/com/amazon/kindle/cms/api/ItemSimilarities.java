// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// pages like an item, each by id, title and thumbnail.
package com.amazon.kindle.cms.api;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class ItemSimilarities {
    private static final Uri LIBRARY_URI = Uri.parse("cms://library/similarities");

    private final Map<String, String[]> mSimilarities = new LinkedHashMap<String, String[]>();

    public static Uri getLibraryUri() {
        return LIBRARY_URI;
    }

    public void addSimilarity(String id, String title, Uri thumbnailUri) {
        mSimilarities.put(id, new String[] {title, String.valueOf(thumbnailUri)});
    }
}
