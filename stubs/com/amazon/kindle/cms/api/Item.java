// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// an item that an application shows in one of the launcher's libraries.
package com.amazon.kindle.cms.api;

import android.net.Uri;

public abstract class Item {
    private final String mId;
    private final Uri mLibraryUri;

    Item(String id, Uri libraryUri) {
        mId = id;
        mLibraryUri = libraryUri;
    }

    public String getId() {
        return mId;
    }

    Uri libraryUri() {
        return mLibraryUri;
    }
}
