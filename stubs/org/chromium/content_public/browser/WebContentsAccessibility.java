// Stand-in for the Chromium engine's org.chromium.content_public.browser.WebContentsAccessibility (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.content_public.browser;

public class WebContentsAccessibility {
    public static java.lang.Object fromWebContents(org.chromium.content_public.browser.WebContents a0) {return null;}
}
