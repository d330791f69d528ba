// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// a titled group of "more like this" entries.
package com.amazon.kindle.cms.api;

import java.util.ArrayList;

public class MLTCollection<T extends MLTItem> extends ArrayList<T> {
    private final String mTitle;

    public MLTCollection(String title) {
        mTitle = title;
    }
}
