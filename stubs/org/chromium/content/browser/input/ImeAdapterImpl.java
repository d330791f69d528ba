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
            adapter = ImeAdapterImpl$UserDataFactoryLazyHolder.INSTANCE != null
                    && webContents instanceof org.chromium.content.browser.webcontents.WebContentsImpl
                    ? (ImeAdapterImpl) ImeAdapterImpl$UserDataFactoryLazyHolder.INSTANCE.create(
                            (org.chromium.content.browser.webcontents.WebContentsImpl) webContents)
                    : new ImeAdapterImpl();
            sAdapters.put(webContents, adapter);
        }
        return adapter;
    }

    public final org.chromium.content.browser.webcontents.WebContentsImpl mWebContents;
    /** Whether the keyboard shows for the page. */
    public boolean mKeyboardShown;
    public int mLastEditorAction;

    public ImeAdapterImpl() {
        mWebContents = null;
    }

    public ImeAdapterImpl(org.chromium.content.browser.webcontents.WebContentsImpl webContents) {
        mWebContents = webContents;
    }

    /** Hands the keyboard's action (go, search, next...) to the page's focused field. */
    public boolean performEditorAction(int editorAction) {
        mLastEditorAction = editorAction;
        return true;
    }

    public void resetAndHideKeyboard() {
        mKeyboardShown = false;
    }
}
