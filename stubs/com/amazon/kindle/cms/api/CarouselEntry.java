// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// an item on the carousel, by library and id.
package com.amazon.kindle.cms.api;

import android.net.Uri;

public class CarouselEntry {
    private final Uri mLibraryUri;
    private final String mId;

    CarouselEntry(Uri libraryUri, String id) {
        mLibraryUri = libraryUri;
        mId = id;
    }

    public Uri getLibraryUri() {
        return mLibraryUri;
    }

    public String getId() {
        return mId;
    }
}
