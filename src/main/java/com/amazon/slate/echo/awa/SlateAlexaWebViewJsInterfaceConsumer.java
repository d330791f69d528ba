/*
 * Performs one JavaScript interface operation on the WebContents passed to accept, choosing it by
 * the type id given at construction. Type 0 treats the value as an interface name and removes that
 * interface. Any other type treats the value as a SlateAlexaWebView and registers it under the
 * name AWA. Both paths get the JavascriptInjectorImpl kept as user data on the WebContents, and
 * create it if it is absent.
 */
package com.amazon.slate.echo.awa;

import J.N;

import java.util.List;
import java.util.function.Consumer;

import org.chromium.content.browser.JavascriptInjectorImpl;
import org.chromium.content.browser.JavascriptInjectorImpl$UserDataFactoryLazyHolder;
import org.chromium.content_public.browser.WebContents;

/**
 * Defines consumers for SlateAlexaWebView.
 */
public final class SlateAlexaWebViewJsInterfaceConsumer implements Consumer {
    public final Object value;
    public final int type;

    public SlateAlexaWebViewJsInterfaceConsumer(int typeId, Object argument) {
        type = typeId;
        value = argument;
    }

    @Override
    public final void accept(Object arg) {
        WebContents webContentsObj = (WebContents) arg;
        switch (type) {
            default:
                // A non-zero type whose value is not a SlateAlexaWebView fails this cast with a
                // ClassCastException.
                SlateAlexaWebView webViewObj = (SlateAlexaWebView) value;
                // If the 0th element of allowedJsonOrigins is "*", then allow all origins.
                String[] allowedJsonOrigins = {"*"};
                JavascriptInjectorImpl addInjector = webContentsObj
                        .getOrSetUserData(JavascriptInjectorImpl.class,
                                JavascriptInjectorImpl$UserDataFactoryLazyHolder.INSTANCE);
                addInjector.addPossiblyUnsafeInterface(
                        webViewObj, "AWA", List.of(allowedJsonOrigins));
                break;
            case 0:
                String interfaceName = (String) value;
                JavascriptInjectorImpl injector = webContentsObj
                        .getOrSetUserData(JavascriptInjectorImpl.class,
                                JavascriptInjectorImpl$UserDataFactoryLazyHolder.INSTANCE);
                // The Java-side entry is removed first. The native removal runs only when the
                // injector's native pointer is non-zero, so with a zero pointer only the map
                // changes.
                injector.mInjectedObjects.remove(interfaceName);
                if (injector.mNativePtr != 0) {
                    N.M5J62vXh(injector.mNativePtr, injector, interfaceName);
                }
                break;
        }
    }
}
