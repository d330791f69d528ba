// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// a favourite, by library and id, at its position in the list.
package com.amazon.kindle.cms.api;

import android.net.Uri;

public final class FavoriteEntry extends CarouselEntry {
    private final int mPosition;

    FavoriteEntry(Uri libraryUri, String id, int position) {
        super(libraryUri, id);
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
