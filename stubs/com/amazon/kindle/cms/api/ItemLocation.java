// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// where an item's content is.
package com.amazon.kindle.cms.api;

public enum ItemLocation {
    LOCAL_ONLY
}
