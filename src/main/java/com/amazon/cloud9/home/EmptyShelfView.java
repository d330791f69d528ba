/*
 * Fills an empty shelf with one of three title and subtitle pairs read from its XML attributes: no
 * connection (a tap opens Wi-Fi settings, or shows a toast in demo mode), no registered account (a
 * tap starts account sign-in), or updating (no tap action, with animated dots after the title).
 * updateView picks the state from the connectivity cache and the account manager. It runs when the
 * view becomes visible and whenever either broadcast receiver fires, and those receivers are
 * registered only while the view is attached to a window. The dot animation is a chain of handler
 * messages in which each message posts the next one. stopTitleLoadingIndicator breaks the chain,
 * and it runs on detach and in both non-updating states.
 */
package com.amazon.cloud9.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.DemoModeUtils;
import com.amazon.cloud9.LeakProofHandler;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.R;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.SigninOption;

/**
 * Shows a message on the empty shelf that shows a loading indicator
 * and/or links to the settings UI.
 */
public class EmptyShelfView extends FrameLayout {

    /**
     * This is the single `what` used by every animation message, so removeMessages on it cancels
     * whichever frame is pending.
     */
    private static final int TITLE_LOADING_INDICATOR_UPDATE_MESSAGE = 0;
    private static final IntentFilter CONNECTIVITY_FILTER = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    /**
     * When an account is added, the view is re-evaluated, so the registration prompt gives way to
     * the updating state without the view being re-shown.
     */
    private static final IntentFilter ACCOUNT_REGISTRATION_FILTER =
            new IntentFilter("com.amazon.dcp.sso.action.account.added");

    /**
     * Both receivers only call updateView, and the system delivers them on the main thread because
     * no scheduler is passed at registration; the onAttachedToWindow registration and the
     * onDetachedFromWindow unregistration must stay paired.
     */
    private final BroadcastReceiver connectivityChangeReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context cxt, Intent intent) {
                    updateView();
                }
            };

    private final BroadcastReceiver registrationChangeReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context cxt, Intent intent) {
                    updateView();
                }
            };

    private final OnClickListener noWifiOnClickListener;
    private final OnClickListener registerOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final Context context = getContext();
            // The cast below needs the view to have been inflated with an Activity context; with
            // assertions off, a different context fails at the cast instead.
            assert context instanceof Activity;
            final MAPAccountManager mapAccountManager = new MAPAccountManager(context);
            mapAccountManager.registerAccountWithUI((Activity) context, SigninOption.MyAccountSignin, null, null);
        }
    };

    /**
     * Each message carries the dot count in arg1; handling it shows that many dots, then posts the
     * next count 300 ms later.
     */
    private final Handler.Callback titleLoadingIndicatorCallback =
            new Handler.Callback() {

                private static final int MAX_NUM_DOTS = 3;
                private static final int MILLISECOND_DELAY = 300;

                @Override
                public boolean handleMessage(Message msg) {
                    // Update animation state
                    final StringBuilder loadingIndicator = new StringBuilder(MAX_NUM_DOTS);
                    for (int i = 0; i < msg.arg1; ++i) {
                        loadingIndicator.append(".");
                    }
                    shelfEmptyTitleLoadingIndicator.setText(loadingIndicator);

                    // Schedule next update
                    final int numDots = (msg.arg1 + 1) % (MAX_NUM_DOTS + 1);
                    // Only removing the pending message through stopTitleLoadingIndicator ends
                    // this chain.
                    titleLoadingIndicatorHandler.sendMessageDelayed(
                            createTitleLoadingIndicatorMessage(numDots),
                            MILLISECOND_DELAY);
                    return true;
                }
            };

    /**
     * This is created in the constructor body, after field initializers have run, so
     * titleLoadingIndicatorCallback is already set when it is passed in.
     */
    private final LeakProofHandler titleLoadingIndicatorHandler;

    /**
     * This is not final because setRegistrationTitle can replace the value taken from XML.
     */
    private String registrationTitle;
    private final String registrationSubtitle;
    private final String noWifiTitle;
    private final String noWifiSubtitle;
    private final String updatingTitle;
    private final String updatingSubtitle;
    private final ViewGroup childContainer;
    private final TextView shelfEmptyTitle;
    private final TextView shelfEmptyTitleLoadingIndicator;
    private final TextView shelfEmptySubtitle;

    public EmptyShelfView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The demo-mode toast text is resolved once here, which requires the application context
        // to be a BrowserApplication.
        this.noWifiOnClickListener = new NoWifiOnClickListener(((BrowserApplication) context.getApplicationContext()).replaceProductName(R.string.feature_unavailable_in_demo, R.string.feature_unavailable_in_demo_product));
        this.titleLoadingIndicatorHandler = new LeakProofHandler(titleLoadingIndicatorCallback);

        TypedArray styledAttrs =
                context.obtainStyledAttributes(attrs, R.styleable.EmptyShelfView);

        try {
            // Indices 0 to 5 are positions in R.styleable.EmptyShelfView, so reordering that
            // styleable's attributes would swap these strings.
            registrationTitle = styledAttrs.getString(0);
            registrationSubtitle = styledAttrs.getString(1);
            noWifiTitle = styledAttrs.getString(2);
            noWifiSubtitle = styledAttrs.getString(3);
            updatingTitle = styledAttrs.getString(4);
            updatingSubtitle = styledAttrs.getString(5);
        } finally {
            // Recycling in finally returns the TypedArray even when a read throws.
            styledAttrs.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with attachToRoot false returns the layout's own root rather than this view,
        // which is what childContainer needs for swapping click listeners; addView then attaches
        // it explicitly.
        childContainer = (ViewGroup) inflater.inflate(R.layout.home_starter_shelf_empty, this, false);
        shelfEmptyTitle = (TextView) childContainer.findViewById(R.id.shelf_empty_title);
        shelfEmptyTitleLoadingIndicator = (TextView) childContainer.findViewById(R.id.shelf_empty_title_loading_indicator);
        shelfEmptySubtitle = (TextView) childContainer.findViewById(R.id.shelf_empty_subtitle);

        addView(childContainer);
    }

    /**
     * Set the title for when the user is not registered.
     */
    public void setRegistrationTitle(final String registrationTitle) {
        // The new title appears only on the next updateView, after a visibility change or a
        // broadcast; text already on screen is not refreshed.
        this.registrationTitle = registrationTitle;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only becoming VISIBLE triggers a refresh; other visibility values leave the current text
        // and any running animation as they are.
        if (visibility == VISIBLE) {
            updateView();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The permission argument limits delivery to broadcasters holding that permission.
        getContext().registerReceiver(registrationChangeReceiver,
                ACCOUNT_REGISTRATION_FILTER,
                "android.permission.MANAGE_ACCOUNTS",
                null);

        getContext().registerReceiver(connectivityChangeReceiver,
                CONNECTIVITY_FILTER,
                "android.permission.CHANGE_NETWORK_STATE",
                null);
    }

    @Override
    public void onDetachedFromWindow() {
        getContext().unregisterReceiver(registrationChangeReceiver);
        getContext().unregisterReceiver(connectivityChangeReceiver);

        // Stopping here means no animation message stays queued once the view leaves its window.
        stopTitleLoadingIndicator();
    }

    private void updateView() {
        final boolean isWifiEnabled = NetworkInfoCache.getInstance().isConnected();
        final boolean isRegistered = AccountRegistrationManager.getInstance().getAmazonAccount() != null;

        // The connection check comes first, so with no connection the no-connection message shows
        // even for an unregistered device; the animation starts only when both checks pass.
        if (!isWifiEnabled) { // Do I have wifi?
            stopTitleLoadingIndicator();
            shelfEmptyTitle.setText(noWifiTitle);
            shelfEmptySubtitle.setText(noWifiSubtitle);
            childContainer.setOnClickListener(noWifiOnClickListener);
        } else if (!isRegistered) { // Am I registered?
            stopTitleLoadingIndicator();
            shelfEmptyTitle.setText(registrationTitle);
            shelfEmptySubtitle.setText(registrationSubtitle);
            childContainer.setOnClickListener(registerOnClickListener);
        } else {
            shelfEmptyTitle.setText(updatingTitle);
            shelfEmptySubtitle.setText(updatingSubtitle);
            childContainer.setOnClickListener(null);
            // Each time this branch is reached, for example on every connectivity broadcast while
            // connected and registered, the animation restarts from zero dots.
            startTitleLoadingIndicator();
        }
    }

    private void startTitleLoadingIndicator() {
        // Only one update chain may run at a time
        stopTitleLoadingIndicator();
        // The first frame is sent with no delay, so the indicator is cleared at once; later frames
        // follow every 300 ms.
        titleLoadingIndicatorHandler.sendMessage(
                createTitleLoadingIndicatorMessage(0));
    }

    private void stopTitleLoadingIndicator() {
        titleLoadingIndicatorHandler.removeMessages(TITLE_LOADING_INDICATOR_UPDATE_MESSAGE);
    }

    private Message createTitleLoadingIndicatorMessage(final int numDots) {
        final Message msg = new Message();
        // The count goes in arg1 for the callback to read, and `what` is tagged so
        // stopTitleLoadingIndicator can find the message.
        msg.arg1 = numDots;
        msg.what = TITLE_LOADING_INDICATOR_UPDATE_MESSAGE;
        return msg;
    }

    /**
     * The demo-mode message is passed in rather than looked up at click time because it is
     * resolved through the application in the constructor.
     */
    private class NoWifiOnClickListener implements OnClickListener {
        private final String unavailableInDemoMessage;

        public NoWifiOnClickListener(final String unavailableInDemoMessage) {
            this.unavailableInDemoMessage = unavailableInDemoMessage;
        }

        @Override
        public void onClick(View v) {
            // Outside demo mode, a tap opens the system Wi-Fi settings; in demo mode it only shows
            // the toast.
            if (!DemoModeUtils.isInDemoMode(getContext())) {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);

                getContext().startActivity(intent);
            } else {
                Toast.makeText(getContext(), unavailableInDemoMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
