/*
 * Implements WebContents.UserDataFactory so the IME adapter created as user data for a WebContents
 * is an EchoImeAdapter. Each create call builds a new one for the given WebContentsImpl.
 */
package org.chromium.content.browser.input;

import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.WebContents;

/**
 * Produces EchoImeAdapter instances as WebContents user data.
 */
public final class EchoImeAdapterFactory implements WebContents.UserDataFactory<EchoImeAdapter> {
    /**
     * Constructor.
     */
    public EchoImeAdapterFactory() {}

    @Override
    public EchoImeAdapter create(WebContentsImpl webContents) {
        return new EchoImeAdapter(webContents);
    }
}
