// Stand-in for the Chromium engine's org.chromium.url.GURL$Holder: the shared empty GURL.
package org.chromium.url;

public class GURL$Holder {
    public static GURL sEmptyGURL = new GURL("");
}
