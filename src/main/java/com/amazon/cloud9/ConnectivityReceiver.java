/*
 * Tracks network connectivity for a browser activity and passes it on to its web views. The
 * receiver is registered for connectivity broadcasts from onResume to onPause. It records the
 * connected network's type and subtype in lower case, and whether a network is available. These
 * values go to the current web view when they change and to each new web view. A load error while
 * no network is available shows a no-Wi-Fi dialog that is built once and reused. A change to
 * available also asks the activity to check the cloud.
 */
package com.amazon.cloud9;

import amazon.dialog.AmazonNoWifiDialog;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.ReceivedErrorEvent;
import com.amazon.cloud9.event.WebViewCreatedEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectivityReceiver extends BroadcastReceiver {

    private static Logger log = LoggerFactory.getLogger(ConnectivityReceiver.class);
    private static final IntentFilter FILTER = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    private final BrowserActivity activity;
    private AlertDialog alert;
    /**
     * Starts false, so until a broadcast says otherwise, new web views are told the network is
     * unavailable and load errors bring up the dialog.
     */
    private boolean isNetworkAvailable = false;
    private String networkType = null;
    private String networkSubtype = null;

    public ConnectivityReceiver(BrowserActivity activity) {
        this.activity = activity;
        activity.getEventManager().bind(eventObserver);
    }

    /**
     * Must follow a matching onResume, because unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    public void onPause() {
        activity.unregisterReceiver(this);
    }

    public void onResume() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network type is read again on every resume, before registering; availability changes
        // only through broadcasts.
        setNetworkType(cm.getActiveNetworkInfo());
        activity.registerReceiver(this, FILTER);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            setNetworkType((NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO));
            boolean hasNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            // Available if connectivity is assumed, or if the broadcast does not report no
            // connectivity; a missing extra defaults to false, which counts as available.
            setNetworkAvailable(NetworkUtils.isConnectivityAssumed() || !hasNoConnectivity);
        }
    }
    private void setNetworkType(NetworkInfo networkInfo) {
        // A null or disconnected network keeps the previous type and subtype; the type is cleared
        // only when availability turns false. A null subtype name is stored as an empty string.
        if (networkInfo != null && networkInfo.isConnected()) {
            networkType = networkInfo.getTypeName().toLowerCase(Locale.ROOT);
            String newNetworkSubtype = networkInfo.getSubtypeName();
            networkSubtype = newNetworkSubtype != null ? newNetworkSubtype.toLowerCase(Locale.ROOT) : "";
            AmazonWebView webView = activity.getCurrentWebView();
            if (webView != null) {
                updateWebViewNetworkType(webView);
            }
        }
    }

    private void setNetworkAvailable(boolean isAvailable) {
        // Acts only on a change, so repeated broadcasts with the same availability do nothing.
        if (isAvailable != isNetworkAvailable) {
            this.isNetworkAvailable = isAvailable;
            if (isNetworkAvailable) {
                activity.checkCloud();
            } else {
                // Clearing the type means web views created while offline are not given a stale
                // type.
                networkType = null;
            }
            AmazonWebView webView = activity.getCurrentWebView();
            if (webView != null) {
                updateWebViewNetworkAvailable(webView);
            }
        }
    }

    private void showAlert() {
        // Built on the first alert and shown again afterwards.
        if (alert == null) {
            alert = new AmazonNoWifiDialog(activity);
        }
        alert.show();
    }

    private EventObserver eventObserver = new EventObserver() {
        @Override
        public void handle(WebViewCreatedEvent event) {
            updateWebViewNetworkType(event.getWebView());
            updateWebViewNetworkAvailable(event.getWebView());
        }

        @Override
        public void handle(ReceivedErrorEvent event) {
            // Only display alerts in the case of no connectivity
            if (!ConnectivityReceiver.this.isNetworkAvailable) {
                showAlert();
            }
        }
    };

    private void updateWebViewNetworkType(AmazonWebView webView) {
        // With no known type the web view is left as it was.
        if (networkType != null) {
            log.info("Setting WebView network type=" + networkType + ", subtype=" + networkSubtype);
            webView.setNetworkType(networkType, networkSubtype);
        }
    }

    private void updateWebViewNetworkAvailable(AmazonWebView webView) {
        log.info("Setting WebView network available=" + isNetworkAvailable);
        webView.setNetworkAvailable(isNetworkAvailable);
    }
}
