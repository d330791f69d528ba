// Stand-in for the Chromium engine's org.chromium.content.browser.JavascriptInjectorImpl: the Java objects a web
// contents exposes to its pages' scripts, by name, with the origins allowed to call each (kept plainly; pages
// are not run here).
package org.chromium.content.browser;

import android.util.Pair;

import org.chromium.content.browser.webcontents.WebContentsImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JavascriptInjectorImpl {
    public final WebContentsImpl mWebContents;
    public final Map<String, Pair<Object, List<String>>> mInjectedObjects = new HashMap<>();
    /** The engine's side of the injector: none here. */
    public long mNativePtr;

    public JavascriptInjectorImpl(WebContentsImpl webContents) {
        mWebContents = webContents;
    }

    public void addPossiblyUnsafeInterface(Object object, String name, List<String> allowedOrigins) {
        if (object != null && name != null) {
            mInjectedObjects.put(name, Pair.create(object, allowedOrigins));
        }
    }
}
