// Stand-in for the Chromium engine's org.chromium.content.browser.input.ImeAdapterImpl (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.content.browser.input;

public class ImeAdapterImpl {
    public static org.chromium.content.browser.input.ImeAdapterImpl fromWebContents(org.chromium.content_public.browser.WebContents a0) {return null;}
    public org.chromium.content.browser.input.SlateThreadedInputConnectionFactory mInputConnectionFactory;
}
