/*
 * Keeps the activity's web views informed of network availability, and shows a no-Wi-Fi dialog
 * when a load error arrives while offline. A private listener is registered on the application
 * event bus at construction. It reacts to network changes, web view creation and received errors,
 * and each time it reads the shared NetworkInfoCache singleton. onDestroy unregisters that
 * listener.
 */
package com.amazon.cloud9.net;

import android.net.NetworkInfo;

import com.amazon.android.compatibility.AmazonWidgets;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.event.NetworkInfoChangedEvent;
import com.amazon.cloud9.event.ReceivedErrorEvent;
import com.amazon.cloud9.event.WebViewCreatedEvent;
import com.amazon.cloud9.eventbus.EventBus;
import com.google.common.base.Strings;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An object that can receive connectivity change events.
 */
public class ConnectivityReceiver
{

    private final EventBus events;
    /**
     * Created together with the receiver and registered in the constructor; onDestroy unregisters
     * this same instance.
     */
    private final ApplicationEventListener applicationEventListener = new ApplicationEventListener();
    private final BrowserActivity activity;
    private final NetworkInfoCache cache;

    public ConnectivityReceiver(final BrowserActivity activity)
    {
        this.activity = activity;
        events = BrowserApplication.fromAndroidContext(activity).getEventManager();
        cache = NetworkInfoCache.getInstance();
        events.register(applicationEventListener);
    }

    public void onDestroy()
    {
        events.unregister(applicationEventListener);
    }

    private class ApplicationEventListener implements NetworkInfoChangedEvent.NetworkInfoChangedEventListener,
            ReceivedErrorEvent.Listener, WebViewCreatedEvent.Listener
    {

        @Override
        public void onNetworkInfoChanged(final NetworkInfo networkInfo)
        {
            final AmazonWebView webView = activity.getCurrentWebView();
            // With no current web view there is nothing to update. A view created later is set up
            // by the WebViewCreatedEvent handler.
            if (webView != null)
            {
                setWebViewNetworkInfo(webView);
            }
        }

        @Override
        public void handle(final ReceivedErrorEvent event)
        {
            // The dialog appears only when the cache reports no connection; errors that occur
            // while connected are ignored here.
            if (!cache.isConnected())
            {
                AmazonWidgets.newAmazonNoWifiDialog(activity).show();
            }
        }

        @Override
        public void handle(final WebViewCreatedEvent event)
        {
            final AmazonWebView webView = event.getWebView();
            setWebViewNetworkInfo(webView);
        }
    }

    private void setWebViewNetworkInfo(final AmazonWebView webView)
    {
        final boolean isNetworkAvailable = cache.isConnected();
        log.info("Setting WebView network available=" + isNetworkAvailable);
        webView.setNetworkAvailable(isNetworkAvailable);

        final NetworkInfo networkInfo = cache.getNetworkInfo();
        if (networkInfo != null)
        {
            // A null type or subtype name becomes an empty string before lowercasing. These values
            // are only logged.
            final String networkType = Strings.nullToEmpty(networkInfo.getTypeName()).toLowerCase(Locale.US);
            final String networkSubtype = Strings.nullToEmpty(networkInfo.getSubtypeName()).toLowerCase(Locale.US);
            log.info("Setting WebView network type=" + networkType + ", subtype=" + networkSubtype);
        }
    }

    private static Logger log = LoggerFactory.getLogger(ConnectivityReceiver.class);
}
