// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// an entry of an item's "more like this" list.
package com.amazon.kindle.cms.api;

import android.net.Uri;

public abstract class MLTItem extends Item {
    public enum MLTType {
        Contextual
    }

    MLTItem(String id, Uri libraryUri) {
        super(id, libraryUri);
    }

    abstract MLTType type();
}
