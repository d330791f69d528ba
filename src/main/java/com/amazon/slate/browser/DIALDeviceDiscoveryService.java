/*
 * Runs repeating DIAL device scans for as long as at least one listener is registered, and serves
 * as the discovery listener that DIALDiscoveryInitializer hands to the DIAL client. The
 * initializer attaches the client; until then, addListener only records listeners. Once the client
 * exists, adding a listener schedules a repeating scan on the scheduled executor. Removing the
 * last listener cancels that schedule and terminates the client's discovery provider, so a later
 * addListener starts the cycle again.
 */
package com.amazon.slate.browser;

import android.text.format.DateUtils;

import com.amazon.cloud9.dial.Cloud9DIALClient;
import com.amazon.cloud9.dial.Cloud9DIALClient$DeviceDiscoveryListener;
import com.amazon.cloud9.dial.discovery.DIALDiscoveryException;
import com.amazon.cloud9.dial.discovery.DIALDiscoveryProvider;
import com.amazon.cloud9.dial.server.DIALDeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DIALDeviceDiscoveryService implements Cloud9DIALClient$DeviceDiscoveryListener {

    public static DIALDeviceDiscoveryService sInstance;
    /**
     * Callbacks told when the service gets its DIAL client; the initializer iterates this
     * synchronized list inside a synchronized block, as synchronized lists require for iteration.
     */
    public static final List<InstanceListener> sInstanceListeners =
            Collections.synchronizedList(new ArrayList<InstanceListener>());

    /**
     * Registered scan listeners; whether this list is empty decides if scanning runs, both here
     * and in the initializer.
     */
    public final List<Listener> mListeners = Collections.synchronizedList(new ArrayList<Listener>());

    public ScheduledExecutorService mDeviceDiscoveryScheduledExecutor;
    /**
     * Handle of the repeating scan; null means nothing is scheduled, which startDiscovery checks
     * so it never schedules twice.
     */
    public ScheduledFuture mDeviceDiscoveryFuture;

    /**
     * Set by DIALDiscoveryInitializer; while null, startDiscovery throws and addListener does not
     * try to start scanning.
     */
    public Cloud9DIALClient mDIALClient;

    /** Callback for reporting newly discovered devices */
    public interface Listener {
        /** Called for each (potentially duplicate) device discovered during a scan */
        void onDeviceDiscovered(DIALDeviceInfo deviceInfo);
    }

    /** Callback for when the {@link DIALDeviceDiscoveryService} has been fully initialized */
    public interface InstanceListener {
        /** Called once the discovery service has been initialized */
        void onInstanceReady(DIALDeviceDiscoveryService deviceDiscoveryService);
    }

    /** Starts the DIAL discovery mechanism for this listener */
    public final void addListener(Listener listener) {
        // Duplicates are ignored, so a listener added twice is taken out by a single
        // removeListener call.
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        // Without a client, scanning cannot start yet; the initializer calls startDiscovery itself
        // once the client is attached and listeners are waiting.
        if (mDIALClient != null) {
            startDiscovery();
        }
    }


    /** Stops the DIAL discovery mechanism for this listener */
    public final void removeListener(Listener listener) {
        // Once nobody is listening, the discovery provider is terminated as well.
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            if (mDeviceDiscoveryFuture != null) {
                // cancel(true) also interrupts a scan that is running; clearing the field lets the
                // next startDiscovery schedule a new one.
                mDeviceDiscoveryFuture.cancel(true);
                mDeviceDiscoveryFuture = null;
            }
            if (mDIALClient != null) {
                try {
                    mDIALClient.mDiscoveryProvider.terminate();
                } catch (DIALDiscoveryException dde) {
                    Cloud9DIALClient.LOGGER.error("Error stopping DIAL Discovery Process", dde);
                }
            }
        }
    }

    /** Schedules a periodic discovery scan unless one is already scheduled. */
    public final void startDiscovery() {
        if (mDIALClient == null) {
            throw new IllegalStateException("the DIAL client has not been initialized");
        }
        if (mDeviceDiscoveryFuture == null) {
            // The task holds the client only weakly, so it does not keep the client reachable;
            // once the client is collected, every run does nothing.
            final WeakReference<Cloud9DIALClient> weakDIALClientReference =
                    new WeakReference<>(mDIALClient);
            Runnable taskLauncher = new Runnable() {
                @Override
                public void run() {
                    Cloud9DIALClient dialClient = weakDIALClientReference.get();
                    if (dialClient != null) {
                        DIALDiscoveryProvider dialDiscoveryProvider =
                                dialClient.mDiscoveryProvider;
                        // Each tick initializes the provider again before scanning. Only
                        // DIALDiscoveryException is caught and logged, so such a failure leaves
                        // the schedule running.
                        try {
                            dialDiscoveryProvider.initialize();
                            dialDiscoveryProvider.doDiscovery();
                        } catch (DIALDiscoveryException dde) {
                            Cloud9DIALClient.LOGGER.error("Error starting DIAL Discovery Process", dde);
                        }
                    }
                }
            };
            // Initial delay is 0 and the period is 10 * SECOND_IN_MILLIS = 10 * 1000 = 10000 ms,
            // so the first scan starts at once and then repeats every ten seconds.
            mDeviceDiscoveryFuture = mDeviceDiscoveryScheduledExecutor.scheduleAtFixedRate(taskLauncher,
                    0, 10*DateUtils.SECOND_IN_MILLIS, TimeUnit.MILLISECONDS);
        }
    }
}
