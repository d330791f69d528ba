/*
 * Shows or hides a share button and, on click, starts InstantShareActivity with the location bar's
 * visible URL. DeviceServiceInstanceListener receives the DIAL discovery service, attaches a
 * DeviceDiscoveredListener to it and registers a foreground observer with the application. The
 * first discovered device sets mHasDiscoveredDevice and registers the coordinator with the
 * activity's tab provider on the UI thread. Tabs then arrive in onResult, which subscribes the
 * coordinator to their page loads. onPageLoadStarted hides the button for unshareable URLs and
 * otherwise asks maybeShowButton, which also requires mInitialized, no URL bar focus and a
 * discovered device.
 */
package com.amazon.slate.browser.omnibox;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.amazon.cloud9.dial.server.DIALDeviceInfo;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.DIALDeviceDiscoveryService;
import com.amazon.slate.browser.DIALDiscoveryForegroundObserver;
import com.amazon.slate.browser.InstantShareActivity;
import com.amazon.slate.browser.SlateUrlUtilities;

import java.lang.ref.WeakReference;

import org.chromium.base.Callback;
import org.chromium.base.ThreadUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.task.PostTask;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.toolbar.LocationBarModel;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

/**
 * The SlateInstantShareButtonCoordinator initializes the button that triggers Slate's Instant
 * Share flow. It guards that the button is only visible when we should be able to Instant
 * Share content (the page is shareable, a DIAL device has been discovered, and the urlbar
 * doesn't have focus).
 */
public final class SlateInstantShareButtonCoordinator extends EmptyTabObserver implements Callback {
    public final SlateActivity mSlateActivity;
    public final View mInstantShareButton;

    /**
     * While false, device discovery callbacks, clicks and maybeShowButton all return without doing
     * anything.
     */
    public boolean mInitialized;
    /**
     * When true, maybeShowButton leaves the button's visibility unchanged; it does not hide it.
     */
    public boolean mUrlBarHasFocus;

    public LocationBarModel mLocationBarDataProvider;

    public DIALDiscoveryForegroundObserver mDIALForegroundObserver;
    public DeviceDiscoveredListener mDIALDeviceDiscoveryListener;
    public DIALDeviceDiscoveryService mDIALDeviceDiscoveryService;
    /**
     * Set by the first discovered device and never cleared in this class. It stops later devices
     * from registering the tab observer again and is one of the conditions in maybeShowButton.
     */
    public boolean mHasDiscoveredDevice;

    public SlateInstantShareButtonCoordinator(
            SlateActivity slateActivity, View instantShareButton) {
        mSlateActivity = slateActivity;
        mInstantShareButton = instantShareButton;

        // The listener is bound once here, but each click is ignored until the coordinator is
        // initialized.
        mInstantShareButton.setOnClickListener(new ShareButtonClickListener(this));
    }

    /**
     * Hides the button when the new URL isn't shareable, otherwise tries to show it.
     * @param tab The Tab that fired the event.
     * @param url The URL the Tab is navigating to.
     */
    @Override
    public void onPageLoadStarted(TabImpl tab, GURL url) {
        // The spec of the navigation target decides hiding. Showing can still be refused, because
        // maybeShowButton checks the location bar's visible URL instead of this one.
        if (SlateUrlUtilities.isUrlShareable(url.getSpec())) {
            maybeShowButton();
            return;
        }

        mInstantShareButton.setVisibility(View.GONE);
    }

    @Override
    public void onResult(Object result) {
        // Receives the activity's tab from the tab provider once RegisterTabObserverTask has run;
        // a null result is ignored.
        Tab tab = (Tab) result;
        if (tab == null) {
            return;
        }
        // A tab with no URL is checked as an empty spec.
        String url = "";
        if (tab.getUrl() != null) {
            url = tab.getUrl().getValidSpecOrEmpty();
        }

        // The observer is added before the shareability check, so later page loads on this tab
        // reach onPageLoadStarted even when the button is hidden now.
        tab.addObserver(this);

        // Only hides; a shareable URL leaves the button as it is until the next onPageLoadStarted
        // shows it.
        if (!SlateUrlUtilities.isUrlShareable(url)) {
            mInstantShareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityAttachmentChanged(TabImpl tab, WindowAndroid window) {}

    /**
     * Registers the coordinator with the activity's tab provider, so that it receives the
     * activity's tab in onResult.
     */
    private static class RegisterTabObserverTask implements Runnable {
        private final SlateInstantShareButtonCoordinator coordinator;
        private final SlateActivity activity;

        RegisterTabObserverTask(SlateInstantShareButtonCoordinator coordinator,
                SlateActivity activity) {
            this.coordinator = coordinator;
            this.activity = activity;
        }

        @Override
        public void run() {
            // The caller makes sure this runs on the UI thread, either directly or through a
            // posted task.
            activity.mActivityTabProvider.addObserver(coordinator, 3);
        }
    }

    /**
     * Once the DeviceDiscoveredListener "sees" the first device, it starts observing the
     * activity's tab.
     */
    private class DeviceDiscoveredListener implements DIALDeviceDiscoveryService.Listener {
        /**
         * Holds the activity weakly; once it is collected, get() returns null and discoveries are
         * ignored.
         */
        final WeakReference mActivityReference;

        DeviceDiscoveredListener(WeakReference activityReference) {
            mActivityReference = activityReference;
        }
        @Override
        public void onDeviceDiscovered(DIALDeviceInfo deviceInfo) {
            if (!mInitialized) return;

            // Only the first discovered device matters.
            if (mHasDiscoveredDevice) return;

            final SlateActivity activity = (SlateActivity) mActivityReference.get();
            // Returning before the flag is set lets a later discovered device try the registration
            // again.
            if (activity == null) return;

            mHasDiscoveredDevice = true;

            Runnable addTabObserver = new RegisterTabObserverTask(
                    SlateInstantShareButtonCoordinator.this, activity);
            // Runs immediately on the UI thread; otherwise the registration is posted as a task.
            if (ThreadUtils.runningOnUiThread()) {
                addTabObserver.run();
            } else {
                PostTask.postTask(7, addTabObserver);
            }
        }
    }

    /**
     * Starts the Instant Share activity with the visible URL when the button is clicked and
     * that URL is shareable.
     */
    private static class ShareButtonClickListener implements View.OnClickListener {
        private final SlateInstantShareButtonCoordinator coordinator;

        ShareButtonClickListener(SlateInstantShareButtonCoordinator coordinator) {
            this.coordinator = coordinator;
        }

        @Override
        public void onClick(View view) {
            // The activity itself serves as the context for starting the share activity.
            Context appContext = coordinator.mSlateActivity;
            if (!coordinator.mInitialized) return;

            // Uses the URL shown in the location bar rather than the tab's URL, matching
            // maybeShowButton.
            GURL url = coordinator.mLocationBarDataProvider.mVisibleGurl;
            String urlSpec = url.getSpec();
            if (!SlateUrlUtilities.isUrlShareable(urlSpec)) {
                return;
            }

            // Records one click sample before the share activity is launched.
            RecordHistogram.recordCount100Histogram(1, "InstantShare.Button.Click");
            Intent intent = new Intent(appContext, InstantShareActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, urlSpec);
            appContext.startActivity(intent);
        }
    }

    /**
     * Receives the discovery service once it is ready and wires the coordinator's discovery state
     * to it.
     */
    static class DeviceServiceInstanceListener
            implements DIALDeviceDiscoveryService.InstanceListener {
        private final SlateInstantShareButtonCoordinator coordinator;

        DeviceServiceInstanceListener(SlateInstantShareButtonCoordinator coordinator) {
            this.coordinator = coordinator;
        }

        @Override
        public void onInstanceReady(DIALDeviceDiscoveryService instance) {
            coordinator.mDIALDeviceDiscoveryService = instance;
            // The listener keeps only a weak reference to the activity.
            coordinator.mDIALDeviceDiscoveryListener = coordinator.new DeviceDiscoveredListener(
                    new WeakReference<>(coordinator.mSlateActivity));
            // The listener is added to the service before the foreground observer that wraps the
            // same service and listener is created and registered.
            coordinator.mDIALDeviceDiscoveryService.addListener(
                    coordinator.mDIALDeviceDiscoveryListener);
            coordinator.mDIALForegroundObserver = new DIALDiscoveryForegroundObserver(
                    coordinator.mDIALDeviceDiscoveryService,
                    coordinator.mDIALDeviceDiscoveryListener);
            Runnable addForegroundObserver = new AddForegroundObserverTask(coordinator);
            if (ThreadUtils.runningOnUiThread()) {
                addForegroundObserver.run();
            } else {
                PostTask.postTask(7, addForegroundObserver);
            }
        }
    }

    /**
     * Registers the coordinator's DIAL foreground observer with the application; it is run on the
     * UI thread or posted there.
     */
    private static class AddForegroundObserverTask implements Runnable {
        private final SlateInstantShareButtonCoordinator coordinator;

        AddForegroundObserverTask(SlateInstantShareButtonCoordinator coordinator) {
            this.coordinator = coordinator;
        }

        @Override
        public void run() {
            TabletSlateApplication.addObserver(coordinator.mDIALForegroundObserver);
        }
    }

    /**
     * Helper method to show button
     */
    public void maybeShowButton() {
        // Checks run from cheapest to the URL lookup. For example, with a discovered device and no
        // focus but an unshareable visible URL, the method returns and the button and histogram
        // are left untouched.
        if (!mInitialized) return;
        if (mUrlBarHasFocus) return;
        if (!mHasDiscoveredDevice) return;
        String urlSpec = mLocationBarDataProvider.mVisibleGurl.getSpec();
        if (!SlateUrlUtilities.isUrlShareable(urlSpec)) return;

        mInstantShareButton.setVisibility(View.VISIBLE);
        // Counts each time this method makes the button visible, including when it was already
        // visible.
        RecordHistogram.recordCount100Histogram(1, "InstantShare.Button.Shown");
    }
}
