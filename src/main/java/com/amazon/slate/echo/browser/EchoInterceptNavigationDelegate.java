/*
 * Decides whether a navigation is ignored: it first asks the parent delegate, then reports ignore
 * when the parent says so or when the target URL has the file scheme. The parent's answer arrives
 * through a wrapping callback, so the scheme check runs only after the parent has decided, and the
 * caller's callback receives the combined result.
 */
package com.amazon.slate.echo.browser;

import com.amazon.slate.browser.IntentInterceptor;
import com.amazon.slate.browser.SlateInterceptNavigationDelegate;

import org.chromium.base.RequiredCallback;
import org.chromium.components.external_intents.InterceptNavigationDelegateImpl;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.WebContents;
import org.chromium.url.GURL;

/**
 * Ignores the navigation if the superclass would ignore it, or if the scheme of the URL being
 * navigated to is file.
 */
public final class EchoInterceptNavigationDelegate extends SlateInterceptNavigationDelegate {
    /**
     * All arguments go straight to the parent constructor; this class keeps no state of its own.
     */
    public EchoInterceptNavigationDelegate(
            WebContents webContents,
            boolean isIncognito,
            IntentInterceptor intentInterceptor,
            InterceptNavigationDelegateImpl impl) {
        super(webContents, isIncognito, intentInterceptor, impl);
    }

    @Override
    public final void shouldIgnoreNavigation(
            NavigationHandle handle,
            GURL gurl,
            boolean hasUserGesture,
            boolean isFormSubmit,
            boolean isRendererInitiated,
            RequiredCallback callback) {
        super.shouldIgnoreNavigation(
                handle,
                gurl,
                hasUserGesture,
                isFormSubmit,
                isRendererInitiated,
                new RequiredCallback<Boolean>(
                        (shouldIgnoreNavigation) -> {
                            // A null URL yields a null scheme, which never equals file, so in that
                            // case the parent's answer passes through unchanged.
                            callback.onResult(
                                    shouldIgnoreNavigation
                                            || "file".equals(
                                                    gurl == null ? null : gurl.getScheme()));
                        }));
    }
}
