package com.amazon.cloud9.cms;

import android.net.Uri;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.R;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.google.common.annotations.VisibleForTesting;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A Client that surfaces information from the Cloud9 CMS to the UI and supports interaction.
 */
@ThreadSafe
public abstract class CMSClient {
    @VisibleForTesting
    public static final Uri CLOUD9_SOURCE_URI = Uri.parse("com.amazon.cloud9");

    /**
     * The instance of this client, set once by {@link #initialize}.
     */
    private volatile static CMSClient instance = null;

    /**
     * Indicates whether this client has enabled functionality to support the CMSClient.
     */
    private static boolean enabled;
    private static boolean favoritesEnabled;
    /**
     * No-op client installed when integration is disabled, so callers can use getInstance() and
     * call onStart or resetCarousel without first checking isEnabled().
     */
    private static final CMSClient NULL_CMS_CLIENT = new CMSClient() {
        @Override
        public void resetCarousel() {
        }

        @Override
        public void onStart() {
        }
    };

    /**
     * Get the instance of this singleton after {@link #initialize} has been called.
     * @return the instance of this singleton
     */
    public static CMSClient getInstance() {
        // The assert only runs with assertions enabled; otherwise a call before initialize returns
        // null.
        assert instance != null;
        return instance;
    }

    /**
     * Returns whether this client supports the CMSClient.
     * @return <code>true</code> if this client supports the CMSClient
     */
    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isFavoritesEnabled() {
        return favoritesEnabled;
    }

    /**
     * Initializes the singleton client, ensuring that only one instance is created.
     * @param application The application to which this client belongs.
     * @param browserClient The browser provider client.
     * @param accounts      The account registration manager.
     * @param webViewSettings The web view settings
     * @param updateListener A callback for receiving update information
     * @param eventManager The event manager
     */
    public static void initialize(final BrowserApplication application,
            final BrowserProviderClient browserClient,
            final AccountRegistrationManager accounts,
            final WebViewSettings webViewSettings,
            final CMSUpdateListener updateListener,
            final EventManager eventManager) {
        // With assertions off, a second call is not blocked: it replaces the instance and re-reads
        // both flags.
        assert instance == null;

        // The knob overrides the resource default, while favoritesEnabled below comes from
        // resources alone. It is set even when integration is off.
        enabled = Knobs.get("cloud9_enable_cms_integration",
                            application.getResources().getBoolean(R.bool.cms_enabled_by_default));
        favoritesEnabled = application.getResources().getBoolean(R.bool.cms_favorites_enabled);

        if (enabled) {
            instance = new DefaultCMSClient(application, browserClient, accounts, webViewSettings,
                    updateListener, eventManager);
        } else {
            instance = NULL_CMS_CLIENT;
        }
    }

    public abstract void onStart();

    /**
     * Resets the carousel.
     */
    public abstract void resetCarousel();
}
