/*
 * Lets the user send shared text to a nearby DIAL device. onCreateInternal reads the text from the
 * launching intent, builds the device list and a client manager, then starts or joins the shared
 * discovery service, whose known and newly found devices fill the adapter on the UI thread.
 * Tapping a device shows a connecting dialog and starts a handshake listener on its own executor.
 * On the manager's network executor it then waits up to 30 seconds for that listener before asking
 * the device, through the DIAL client, to launch with this device's address, listener port and
 * name. onStart creates and registers a fresh Wifi manager, which onStop (or onDestroy, if still
 * registered) unregisters, and onResume uses that manager to choose between the device list, the
 * Wifi-off message and the not-connected message.
 */
package com.amazon.slate.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.amazon.cloud9.dial.Cloud9DIALClient;
import com.amazon.cloud9.dial.requests.AppLaunchRequest;
import com.amazon.cloud9.dial.server.DIALDeviceInfo;
import com.amazon.cloud9.instantshare.client.handshake.HandshakeListener;
import com.amazon.cloud9.instantshare.common.metrics.MetricsFactory;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.TabletSlateApplication;

import gen.base_module.R;

import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.task.PostTask;
import org.chromium.chrome.browser.SynchronousInitializationActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity shown when text is shared through Instant Share.  Discovers DIAL devices on the
 * current network, lists them and asks the chosen device to connect back to this one.
 */
public class InstantShareActivity extends SynchronousInitializationActivity {
    /**
     * Device list behind the ListView. The discovery listener uses its mDeviceIds collection of
     * USNs to skip repeats, and the list is cleared by displayError, by onDestroy and by the Wifi
     * tasks when connectivity is lost.
     */
    public DeviceInfoListAdapter mAdapter;
    /**
     * Replaced on every onStart. Its mIsEnabled and mIsConnected flags decide which panel onResume
     * shows, and its mIsRegistered flag records whether its receiver and network callback still
     * have to be unregistered.
     */
    public InstantShareWifiManager mInstantShareWifiManager;
    /**
     * Assigned only after the intent check passes, so it stays null when onCreateInternal finishes
     * early; onDestroy checks for that.
     */
    public InstantShareClientManager mInstantShareClientManager;
    /**
     * Set only when the shared discovery service reports ready, and null until then; the click
     * handler reads it through the delegate to reach the DIAL client.
     */
    public DIALDeviceDiscoveryService mDIALDeviceDiscoveryService;
    public DIALDeviceDiscoveryService.Listener mDIALDeviceDiscoveryListener;
    /**
     * Couples the discovery service with this activity's listener. It is added to the
     * application's observers on the UI thread and removed in onDestroy.
     */
    public DIALDiscoveryForegroundObserver mDIALForegroundObserver;

    /**
     * Views looked up by id in onCreateInternal and switched between by toggleDeviceList,
     * toggleWifiError and the connection-error visibility calls. At most one of the three panels
     * is meant to be visible.
     */
    public View mActivitySubtitle;
    public View mDeviceListTitle;
    public View mDeviceList;
    public View mSearchContainer;
    public View mWifiDisabledMessage;
    public View mWifiDisabledSubMessage;
    public Button mEnableWifiButton;
    public View mConnectionError;
    public View mConnectionHelp;
    public View mFooterDivider;

    /**
     * One metrics instance named InstantShare, shared by the client manager and by every Wifi
     * manager created in onStart.
     */
    public final InstantShareMetricsFactory mMetricsFactory =
            new InstantShareMetricsFactory(Metrics.newInstance("InstantShare"));

    /**
     * Builds the list first, then validates the intent. Without EXTRA_TEXT it records a histogram
     * and finishes before any view lookup, device id handling or discovery setup takes place.
     */
    @Override
    public final void onCreateInternal(Bundle bundle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mAdapter = new DeviceInfoListAdapter(this, R.layout.instant_share_device_list);
        mAdapter.setNotifyOnChange(true);

        setContentView(R.layout.instant_share_discovery_screen);

        ListView listView = (ListView)findViewById(R.id.device_discovery_list);

        // Manually add footer view to render the listview divider without the footer
        listView.addFooterView((ViewGroup) getLayoutInflater()
                .inflate(R.layout.instant_share_device_list_footer, listView, false),
                null,
                false
        );

        // The footer is added before setAdapter and marked not selectable, so it draws the
        // trailing divider but never reaches the item click listener, whose positions index the
        // adapter directly.
        listView.setAdapter(mAdapter);
        listView.setFooterDividersEnabled(false);

        Intent intent = getIntent();
        // A missing intent, or one without EXTRA_TEXT, has nothing to share, so the screen closes
        // after counting one InvalidIntent sample.
        if (intent == null || !intent.hasExtra(Intent.EXTRA_TEXT)) {
            RecordHistogram.recordCount100Histogram(1, "InstantShare.Client.InvalidIntent");
            finish();
            return;
        }

        final String shareUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
        mWifiDisabledMessage = findViewById(R.id.wifi_disabled_message);
        mWifiDisabledSubMessage = findViewById(R.id.wifi_disabled_subtext);
        mEnableWifiButton = (Button) findViewById(R.id.enable_wifi_button);
        mActivitySubtitle = findViewById(R.id.device_discovery_subtitle);
        mDeviceListTitle = findViewById(R.id.available_devices_title);
        mDeviceList = findViewById(R.id.device_list_container);
        mSearchContainer = findViewById(R.id.search_indication_container);
        mConnectionHelp = findViewById(R.id.connection_help);
        mConnectionError = findViewById(R.id.not_connected_message);
        mFooterDivider = findViewById(R.id.footer_divider);

        KeyValueStoreManager prefMgr = KeyValueStoreManager$LazyHolder.INSTANCE;
        final String deviceId;
        // Reading with a null default makes null the first-run signal. After that write, every
        // later launch reads the same id, so the value passed to the client manager stays stable
        // across launches.
        final String persistedDeviceId = prefMgr.readString("InstantShareDeviceId", null);

        // Persist a generated id if one doesn't exist.
        if (persistedDeviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefMgr.writeString("InstantShareDeviceId", deviceId);
        } else {
            deviceId = persistedDeviceId;
        }

        // The activity is passed both as context and as delegate; the click handler reads them
        // back as mContext and mDelegate.
        mInstantShareClientManager = new InstantShareClientManager(this, this, deviceId, shareUrl,
                mMetricsFactory, prefMgr);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Show an immediate response indicating that Slate intends to launch the app
                // and that we're waiting on a response
                DIALDeviceInfo deviceInfo = mAdapter.getItem(position);

                if (deviceInfo != null) {
                    InstantShareClientManager clientManager = mInstantShareClientManager;
                    // A new single-thread executor is created for each tap, so a second tap starts
                    // a second handshake listener. The same executor is handed to the Cancel
                    // button's ExecutorShutdownListener.
                    ExecutorService handshakeExecutor = Executors.newSingleThreadExecutor();
                    InstantShareActivity delegate = clientManager.mDelegate;
                    // The name is stored on the manager before the connecting text is formatted
                    // from it, so the message shows the tapped device's friendly name.
                    clientManager.mRemoteDeviceName = deviceInfo.mFriendlyName;
                    Context context = clientManager.mContext;
                    androidx.appcompat.app.AlertDialog.Builder connectingBuilder =
                            new androidx.appcompat.app.AlertDialog.Builder(context);
                    String connectingText = context.getString(R.string.instant_share_connecting_text,
                            clientManager.mRemoteDeviceName);
                    connectingBuilder.setView(R.layout.instant_share_connecting_dialog);
                    connectingBuilder.setNegativeButton(android.R.string.cancel,
                            new ExecutorShutdownListener(handshakeExecutor));
                    // With setCancelable(false), back presses and outside taps do not close the
                    // dialog; the user's own way out is the Cancel button.
                    connectingBuilder.setCancelable(false);
                    androidx.appcompat.app.AlertDialog connectingDialog = connectingBuilder.create();
                    // Shown via the manager's runOnUiThread as task id 0. Both failure paths below
                    // post PinPairingDialogTask with id 0 and the same dialog along the same
                    // route.
                    InstantShareClientManager.runOnUiThread(
                            new InstantShareDialogTask(connectingDialog, 0,
                                    connectingText));

                    // The handshake listener releases the latch once it is ready
                    CountDownLatch listenerReady = new CountDownLatch(1);
                    DeviceWaitingCallback handshakeCallback =
                            new DeviceWaitingCallback(clientManager, deviceInfo, connectingDialog);
                    MetricsFactory handshakeMetrics = new MetricsFactory(clientManager.mMetricsFactory);
                    HandshakeListener handshakeListener = new HandshakeListener();
                    // Every field is set before execute, and the executor's happens-before rule
                    // lets the listener thread see them. The latch is what the network task below
                    // waits on.
                    handshakeListener.mSemaphore = listenerReady;
                    handshakeListener.mCallbackExecutor = clientManager.mCallbackExecutor;
                    handshakeListener.mMetricsFactory = handshakeMetrics;
                    handshakeListener.mCallback = handshakeCallback;
                    handshakeListener.mShutdown = new AtomicBoolean(false);
                    handshakeExecutor.execute(handshakeListener);

                    // The wait and the launch request run on the manager's network executor,
                    // so the UI thread is free to show the connecting dialog meanwhile.
                    clientManager.mNetworkExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean ready;
                            // await returns false if 30 seconds pass without a release. Both that
                            // timeout and an interrupt post the dialog task, show the error dialog
                            // and return, so no launch request is sent.
                            try {
                                ready = listenerReady.await(30L, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                                InstantShareClientManager.runOnUiThread(
                                        new PinPairingDialogTask(0, connectingDialog));
                                delegate.displayError();
                                return;
                            }
                            if (!ready) {
                                InstantShareClientManager.runOnUiThread(
                                        new PinPairingDialogTask(0, connectingDialog));
                                delegate.displayError();
                                return;
                            }

                            // The port is the handshake listener's local server socket port, or -1
                            // when no socket was set; it goes into the payload so the remote
                            // device knows where to connect back.
                            ServerSocket serverSocket = handshakeListener.mServerSocket;
                            int clientPort = serverSocket != null ? serverSocket.getLocalPort() : -1;
                            // formatIpAddress reads the Wifi connection's int IPv4 address low
                            // byte first; for example, 0x0101A8C0 becomes 192.168.1.1.
                            String clientAddress = Formatter.formatIpAddress(((WifiManager) delegate
                                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                                    .getConnectionInfo().getIpAddress());
                            String deviceName = delegate.getString(R.string.instant_share_client_default_device_name);
                            DIALDeviceDiscoveryService discoveryService = delegate.mDIALDeviceDiscoveryService;
                            String payload = null;
                            try {
                                payload = new JSONObject().put("clientAddress", clientAddress)
                                        .put("clientPort", clientPort).put("deviceName", deviceName).toString();
                            } catch (JSONException e) {
                                // The app is launched without a payload
                            }

                            // The launch request reports back through an AppLaunchCallback that
                            // holds the same activity as the delegate.
                            AppLaunchCallback launchCallback = new AppLaunchCallback(delegate);
                            Cloud9DIALClient dialClient = discoveryService.mDIALClient;
                            // Requires the shared discovery service to have its DIAL client;
                            // otherwise an IllegalStateException is thrown on the manager's
                            // network thread and no request is sent.
                            if (dialClient == null) {
                                throw new IllegalStateException("the DIAL client has not bee initialized");
                            }
                            // The request runs on the DIAL client's own network executor and uses
                            // the client's callback executor and metrics, not the manager's.
                            Executor networkExecutor = dialClient.mNetworkExecutor;
                            networkExecutor.execute(new AppLaunchRequest(deviceInfo, payload,
                                    dialClient.mCallbackExecutor, dialClient.mMetricsFactory, launchCallback));
                        }
                    });
                }
            }
        });

        // Leaving for Wifi settings stops the activity. On return, onStart builds a new Wifi
        // manager with the current state, and onResume then shows the matching panel.
        mEnableWifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                RecordHistogram.recordCount100Histogram(1, "InstantShare.Client.WifiSettingsClicked");
            }
        });

        // Runs last because the ready callback can fire synchronously inside this call and
        // immediately fill mAdapter and read the discovery fields.
        InstantShareActivity.this.initDialDeviceDiscoveryService();
    }

    /**
     * Gets or creates the process-wide DIALDeviceDiscoveryService singleton and posts its setup
     * while it has no DIAL client. It then runs the ready listener at once if a client exists, or
     * otherwise queues it in the service's static listener list.
     */
    private void initDialDeviceDiscoveryService() {
        if (DIALDeviceDiscoveryService.sInstance == null) {
            DIALDeviceDiscoveryService.sInstance = new DIALDeviceDiscoveryService();
        }

        DIALDeviceDiscoveryService dialDeviceDiscoveryService = DIALDeviceDiscoveryService.sInstance;
        ScheduledExecutorService discoveryExecutor = Executors.newSingleThreadScheduledExecutor();
        // Set up the service only if its DIAL client does not exist yet
        if (dialDeviceDiscoveryService.mDIALClient == null) {
            dialDeviceDiscoveryService.mDeviceDiscoveryScheduledExecutor = discoveryExecutor;
            // The setup task is posted rather than run inline, so the readiness check at the end
            // of this method can still find the client null and queue the listener instead.
            PostTask.postTask(1,
                    new DIALDeviceDiscoveryService$DiscoverySetupTask(0, dialDeviceDiscoveryService));
        }

        DIALDeviceDiscoveryService.InstanceListener instanceListener =
                new DIALDeviceDiscoveryService.InstanceListener() {
            @Override
            public void onInstanceReady(
                    final DIALDeviceDiscoveryService dialDeviceDiscoveryService) {
                // Stored first, because the Runnables below and onDestroy reach the service
                // through this field.
                InstantShareActivity.this.mDIALDeviceDiscoveryService = dialDeviceDiscoveryService;

                // The discovery listener is held by the shared service, so it reaches the adapter
                // through a weak reference and drops devices once the adapter has been collected.
                final WeakReference<DeviceInfoListAdapter> adapterRef = new WeakReference<>(mAdapter);

                // First add all currently known devices, then listen for newly discovered ones
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Cloud9DIALClient dialClient =
                                InstantShareActivity.this.mDIALDeviceDiscoveryService.mDIALClient;
                        if (dialClient == null) {
                            throw new IllegalStateException("the DIAL client has not been initialized");
                        }

                        // The server map's values are copied into a new list when this Runnable
                        // runs on the UI thread, and that snapshot is appended to the adapter.
                        mAdapter.addAll(new ArrayList<DIALDeviceInfo>(
                                dialClient.mDIALServers.values())
                        );
                    }
                });

                InstantShareActivity.this.mDIALDeviceDiscoveryListener = new DIALDeviceDiscoveryService.Listener() {
                    @Override
                    public void onDeviceDiscovered(final DIALDeviceInfo info) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DeviceInfoListAdapter adapter = adapterRef.get();

                                if (adapter != null) {
                                    // Only add this device to the list if we haven't seen it before.
                                    String deviceUsn = info.mUsn;
                                    Collection<String> devices = adapter.mDeviceIds;

                                    // Both the check and the add run on the UI thread, so two
                                    // announcements of one USN cannot both pass; for example, a
                                    // device announced three times is added only once.
                                    if (!devices.contains(deviceUsn)) {
                                        devices.add(deviceUsn);
                                        adapter.add(info);
                                    }
                                }
                            }
                        });
                    }
                };

                // onDestroy removes the listener through this same field, so the field and the
                // registration have to stay paired.
                InstantShareActivity.this.mDIALDeviceDiscoveryService.addListener(
                        InstantShareActivity.this.mDIALDeviceDiscoveryListener);

                InstantShareActivity.this.mDIALForegroundObserver = new DIALDiscoveryForegroundObserver(
                        InstantShareActivity.this.mDIALDeviceDiscoveryService,
                        InstantShareActivity.this.mDIALDeviceDiscoveryListener
                );

                // Adding the observer is posted to the UI thread, like the adapter updates,
                // whichever thread calls onInstanceReady.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TabletSlateApplication.addObserver(
                                InstantShareActivity.this.mDIALForegroundObserver);
                    }
                });
            }
        };

        // Notify right away if the service is ready, otherwise wait for it
        DIALDeviceDiscoveryService readyService = DIALDeviceDiscoveryService.sInstance;
        // When the client already exists, the callback runs synchronously on this thread and
        // nothing is queued.
        if (readyService != null && readyService.mDIALClient != null) {
            instanceListener.onInstanceReady(readyService);
            return;
        }
        List instanceListeners = DIALDeviceDiscoveryService.sInstanceListeners;
        // The static list keeps each queued listener, and through it this activity, reachable for
        // as long as the list holds it.
        if (!instanceListeners.contains(instanceListener)) {
            instanceListeners.add(instanceListener);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        RecordHistogram.recordCount100Histogram(1, "InstantShare.Client.Started");

        // A new Wifi manager is created on each start. onStop unregisters the one held here.
        mInstantShareWifiManager = new InstantShareWifiManager(this, mMetricsFactory);
        // The listener is seeded with the manager's enabled flag as read right after construction.
        final boolean startingState = mInstantShareWifiManager.mIsEnabled;

        WifiStateListener wifiStateListener = new WifiStateListener(this, startingState);
        InstantShareWifiManager wifiManager = mInstantShareWifiManager;
        wifiManager.mListener = wifiStateListener;
        // mIsRegistered is set true here and cleared by onStop or onDestroy. The receiver is
        // registered on the application context, so it must be unregistered there too, and the
        // network callback covers networks with internet capability.
        wifiManager.mIsRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiManager.mNetworkCallback = new InstantShareWifiManager$NetworkConnectionCallback(wifiManager);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        wifiManager.mConnectivityManager.registerNetworkCallback(request, wifiManager.mNetworkCallback);
        wifiManager.mContext.getApplicationContext().registerReceiver(wifiManager, filter);
    }

    /**
     * Clears the flag before unregistering, so onDestroy does not unregister a second time;
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    @Override
    public final void onStop() {
        super.onStop();
        InstantShareWifiManager wifiManager = mInstantShareWifiManager;
        wifiManager.mIsRegistered = false;
        wifiManager.mContext.getApplicationContext().unregisterReceiver(wifiManager);
        wifiManager.mConnectivityManager.unregisterNetworkCallback(wifiManager.mNetworkCallback);
    }

    /**
     * Callable from any thread, such as the network task's failure path. The builder is prepared
     * on the caller's thread, and only clearing the list and showing the dialog are posted to the
     * main looper.
     */
    public final void displayError() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.instant_share_connection_error_title)
                .setMessage(R.string.instant_share_connection_error_message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // The OK handler is empty; pressing it just closes the dialog, which
                    // setCancelable(false) makes the user's only way out.
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });

        RecordHistogram.recordCount100Histogram(1, "InstantShare.Client.ErrorDialogShown");

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The list is empty behind the dialog and refills only with devices the discovery
                // listener reports afterwards, because the initial addAll runs once, in
                // onInstanceReady.
                mAdapter.clear();

                builder.show();
            }
        });
    }

    /**
     * Checks, in order, Wifi off, then not connected, then ready. Each branch hides the other two
     * panels, so exactly one of the enable-Wifi message, the connection error or the device list
     * shows.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if (!mInstantShareWifiManager.mIsEnabled) {
            toggleDeviceList(false);
            mConnectionError.setVisibility(View.GONE);
            toggleWifiError(true);

            RecordHistogram.recordCount100Histogram(1, "InstantShare.Client.Wifi.Disconnected");
            return;
        }

        if (!mInstantShareWifiManager.mIsConnected) {
            toggleDeviceList(false);
            toggleWifiError(false);
            mConnectionError.setVisibility(View.VISIBLE);

            RecordHistogram.recordCount100Histogram(1, "InstantShare.Client.Wifi.Disabled");
            return;
        }

        mConnectionError.setVisibility(View.GONE);
        toggleWifiError(false);

        toggleDeviceList(true);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // These fields stay null when onCreateInternal finished early or discovery never became
        // ready, hence the checks. mAdapter is assigned before the intent check, so it is cleared
        // unguarded.
        if ((mDIALDeviceDiscoveryService != null) && (mDIALDeviceDiscoveryListener != null)) {
            mDIALDeviceDiscoveryService.removeListener(mDIALDeviceDiscoveryListener);
        }

        if (mDIALForegroundObserver != null) {
            TabletSlateApplication.sInstance.mObservers.removeObserver(mDIALForegroundObserver);
        }

        mAdapter.clear();

        // Close the PIN pairing dialog if there is one
        InstantShareClientManager clientManager = mInstantShareClientManager;
        if (clientManager != null && clientManager.mPinPairingDialog != null) {
            // Dismissal goes through the manager's runOnUiThread as a PinPairingDismissTask with
            // id 0.
            InstantShareClientManager.runOnUiThread(
                    new PinPairingDismissTask(clientManager, 0));
        }

        InstantShareWifiManager wifiManager = mInstantShareWifiManager;
        // Still registered only where onStop did not run after onStart.
        if (wifiManager != null && wifiManager.mIsRegistered) {
            wifiManager.mIsRegistered = false;
            wifiManager.mContext.getApplicationContext().unregisterReceiver(wifiManager);
            wifiManager.mConnectivityManager.unregisterNetworkCallback(wifiManager.mNetworkCallback);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Changes visibility only; the adapter keeps its items, so callers that want an empty list
     * clear it themselves, as the Wifi tasks and displayError do.
     */
    public final void toggleDeviceList(boolean shouldToggleOn) {
        mActivitySubtitle.setVisibility(shouldToggleOn ? View.VISIBLE : View.GONE);
        mDeviceListTitle.setVisibility(shouldToggleOn ? View.VISIBLE : View.GONE);
        mDeviceList.setVisibility(shouldToggleOn ? View.VISIBLE : View.GONE);
        mSearchContainer.setVisibility(shouldToggleOn ? View.VISIBLE : View.GONE);
    }

    /**
     * Help and divider are inverted: true makes the message, subtext and button VISIBLE but the
     * help and divider GONE, while false does the reverse.
     */
    public final void toggleWifiError(boolean shouldToggleOn) {
        mWifiDisabledMessage.setVisibility(shouldToggleOn ? View.VISIBLE : View.GONE);
        mWifiDisabledSubMessage.setVisibility(shouldToggleOn ? View.VISIBLE : View.GONE);
        mEnableWifiButton.setVisibility(shouldToggleOn ? View.VISIBLE : View.GONE);
        mConnectionHelp.setVisibility(shouldToggleOn ? View.GONE : View.VISIBLE);
        mFooterDivider.setVisibility(shouldToggleOn ? View.GONE : View.VISIBLE);
    }
}
