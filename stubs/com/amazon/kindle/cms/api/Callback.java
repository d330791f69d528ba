// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// what the launcher calls when the user acts on an item of the application or asks for a sync.
package com.amazon.kindle.cms.api;

import android.net.Uri;

public interface Callback {
    enum Result {
        Success,
        Failure,
        NotImplemented
    }

    Result execute(CMSServer server, Uri verbUri, Uri libraryUri, String itemId, String verb);

    void sync(CMSServer server, Uri sourceUri);
}
