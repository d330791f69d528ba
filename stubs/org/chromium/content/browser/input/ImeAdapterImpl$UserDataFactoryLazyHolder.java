// Stand-in for the Chromium engine's org.chromium.content.browser.input.ImeAdapterImpl$UserDataFactoryLazyHolder:
// the factory that makes each web contents' keyboard input adapter (the browser may install its own).
package org.chromium.content.browser.input;

import org.chromium.content_public.browser.WebContents;

public class ImeAdapterImpl$UserDataFactoryLazyHolder {
    public static WebContents.UserDataFactory INSTANCE;
}
