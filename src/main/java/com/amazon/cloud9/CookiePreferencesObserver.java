package com.amazon.cloud9;

import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.cloud9.annotation.NonnullByDefault;

import java.util.Observable;
import java.util.Observer;

import javax.annotation.CheckForNull;

/**
 * Keeps the web views' cookie manager accepting cookies or not as the {@link WebViewSettings}
 * say.
 */
@NonnullByDefault
public class CookiePreferencesObserver implements Observer {

    /**
     * Observes the settings and applies their current state.
     */
    public void observe(final WebViewSettings settings) {
        settings.addObserver(this);
        update(settings, null);
    }

    @Override
    public void update(final Observable observable, @CheckForNull final Object data) {
        if (observable instanceof WebViewSettings) {
            final boolean acceptCookie = ((WebViewSettings) observable).isAcceptCookie();
            if (AmazonWebKitFactories.getDefaultFactory().getCookieManager().acceptCookie() != acceptCookie) {
                AmazonWebKitFactories.getDefaultFactory().getCookieManager().setAcceptCookie(acceptCookie);
            }
        }
    }
}
