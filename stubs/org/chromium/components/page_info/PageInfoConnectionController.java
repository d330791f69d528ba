// Stand-in for the Chromium engine's org.chromium.components.page_info.PageInfoConnectionController (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.page_info;

public class PageInfoConnectionController {
    public static boolean sDisableSSLDetails;
}
