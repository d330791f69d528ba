/*
 * Runs one deferred operation on the WebContents handed to accept, chosen by the constructor that
 * built the consumer. With classId 0 it registers a Java object as a named JavaScript interface.
 * With classId 1 it evaluates a script and forwards the result. Both modes share the target and
 * text fields: target holds the object or the callback, and text holds the name or the script.
 */
package com.amazon.slate.echo.awa;

import android.util.Log;
import android.webkit.ValueCallback;

import java.util.List;
import java.util.function.Consumer;

import org.chromium.content.browser.JavascriptInjectorImpl;
import org.chromium.content.browser.JavascriptInjectorImpl$UserDataFactoryLazyHolder;
import org.chromium.content_public.browser.WebContents;

/**
 * Defines consumers for SlateAlexaWebView.
 */
public final class SlateAlexaWebViewWebContentsConsumer implements Consumer {
    public final Object target;
    public final String text;
    /**
     * Always 0 or 1, because each constructor fixes it and accept switches on it.
     */
    public final int classId;

    public SlateAlexaWebViewWebContentsConsumer(Object jsInterface, String interfaceName) {
        classId = 0;
        target = jsInterface;
        text = interfaceName;
    }

    public SlateAlexaWebViewWebContentsConsumer(String js, ValueCallback callback) {
        classId = 1;
        target = callback;
        text = js;
    }

    @Override
    public final void accept(Object webContentsObj) {
        WebContents webContents = (WebContents) webContentsObj;
        switch (classId) {
            case 0:
                // If the 0th element of allowedJsonOrigins is "*", then allow all origins.
                String[] allowedJsonOrigins = {"*"};
                // The injector is fetched, or created, as user data on the WebContents, so
                // repeated registrations on the same WebContents share one injector.
                JavascriptInjectorImpl injector = webContents
                        .getOrSetUserData(JavascriptInjectorImpl.class,
                                JavascriptInjectorImpl$UserDataFactoryLazyHolder.INSTANCE);
                injector.addPossiblyUnsafeInterface(this.target, this.text,
                        List.of(allowedJsonOrigins));
                break;
            case 1:
                // The result arrives later as a string on the callback. With a null callback the
                // script still runs but its result is dropped. Any exception thrown by the
                // callback is logged without the exception attached.
                webContents.evaluateJavaScriptForTests(this.text, resultString -> {
                    try {
                        if (this.target != null) {
                            ((ValueCallback) this.target).onReceiveValue(resultString);
                        }
                    } catch (Exception e) {
                        Log.e("cr_SlateAlexaWebView", "Exception in handleJavaScriptResult");
                    }
                });
                break;
        }
    }
}
