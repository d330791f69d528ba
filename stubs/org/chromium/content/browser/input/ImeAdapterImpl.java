// Stand-in for the Chromium engine's org.chromium.content.browser.input.ImeAdapterImpl: the keyboard input adapter
// of one web contents, holding the factory of its input connections.
package org.chromium.content.browser.input;

import org.chromium.content_public.browser.WebContents;

import java.util.Map;
import java.util.WeakHashMap;

public class ImeAdapterImpl {
    private static final Map<WebContents, ImeAdapterImpl> sAdapters = new WeakHashMap<>();

    public SlateThreadedInputConnectionFactory mInputConnectionFactory;

    /** The adapter of the web contents, made on first use. */
    public static ImeAdapterImpl fromWebContents(WebContents webContents) {
        ImeAdapterImpl adapter = sAdapters.get(webContents);
        if (adapter == null) {
            adapter = new ImeAdapterImpl();
            sAdapters.put(webContents, adapter);
        }
        return adapter;
    }
}
