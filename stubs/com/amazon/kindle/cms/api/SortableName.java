// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// a name to show, with the text it sorts by.
package com.amazon.kindle.cms.api;

public final class SortableName {
    private final String mDisplayName;
    private final String mSortName;

    public SortableName(String displayName, String sortName) {
        mDisplayName = displayName;
        mSortName = sortName;
    }
}
