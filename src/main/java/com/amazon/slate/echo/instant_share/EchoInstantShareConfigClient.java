/*
 * Builds Bing search URLs for the instant-share PIN screen and drives a TimeoutManagerClient from
 * that screen's lifecycle. onActivityCreate makes the client and briefly turns the screen on.
 * Touch, key and resume events then reset the timeout, pause stops it and destroy releases it, so
 * onActivityCreate must run before any other hook.
 */
package com.amazon.slate.echo.instant_share;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;

import com.amazon.alexa.timeoutclient.TimeoutManagerClient;
import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.components.instant_share.InstantShareConfigClient;
import com.amazon.components.instant_share.PINDisplayActivity;
import com.amazon.knight.ecs.TimeoutPolicy;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.browser.bing.BingUrl;

/**
 * Instant share configuration for Echo devices: builds Bing search queries and keeps the
 * PIN display activity awake while the user interacts with it.
 */
public final class EchoInstantShareConfigClient extends InstantShareConfigClient {
    /**
     * Stays null until onActivityCreate runs; each other hook except createSearchQuery calls it
     * unguarded.
     */
    public TimeoutManagerClient mTimeoutClient;

    @Override
    public String createSearchQuery(String query) {
        // Sets q on the Bing search URI to the raw query, then adds the form and partner codes to
        // that URL.
        BingUrl url = BingUrl.from(SlateUrlUtilities.setQueryParameter(BingUrl.BING_SEARCH_URI, "q", query));
        url.setFormCode();
        url.setPartnerCode();
        Uri uri = url.mUri;
        // Callers get null rather than a string when the BingUrl holds no Uri.
        if (uri == null) {
            return null;
        }
        return uri.toString();
    }

    @Override
    public void onActivityContentInflated(View instantShareContentView) {
        instantShareContentView.setOnTouchListener((view, motionEvent) -> {
            mTimeoutClient.reset(TimeoutResetReason.TOUCH_INTERACTION);
            // Returning false leaves the touch unconsumed, so the view still handles it normally.
            return false;
        });

        instantShareContentView.setOnKeyListener((v, keyCode, event) -> {
            // Key events pass the KeyEvent itself instead of a fixed reset reason.
            mTimeoutClient.reset(event);
            return false;
        });
    }

    @Override
    public void onActivityCreate(PINDisplayActivity activity) {
        Context activityContext = activity;
        mTimeoutClient =
                new TimeoutManagerClient(activityContext, new TimeoutPolicy(300, 1));

        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                activity.getPackageName());
        // The timed acquire releases the lock by itself after 500 ms, so no release call is
        // needed; ACQUIRE_CAUSES_WAKEUP turns the screen on when it is taken.
        wakeLock.acquire(500L);
    }

    @Override
    public void onActivityResume() {
        mTimeoutClient.reset(TimeoutResetReason.GENERAL);
    }

    @Override
    public void onActivityDestroy() {
        mTimeoutClient.onDestroy();
    }

    @Override
    public void onActivityPause() {
        // Resume restarts the countdown through reset after this stop.
        mTimeoutClient.stopTimeout();
    }
}
