package com.amazon.cloud9;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.android.webkit.TraceEvents;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.RemoteDebuggingEnabledEvent;
import com.amazon.cloud9.event.UserSwitchEvent;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the remote debugging shared preference and build property on startup
 * and uses them to enable or disable remote debugging.
 */
public class RemoteDebuggingSettings {
    private static final Logger log =
        LoggerFactory.getLogger(RemoteDebuggingSettings.class);

    private static RemoteDebuggingSettings instance;
    private final Context context;
    private final AmazonWebKitFactory webKitFactory;
    private final EventManager eventManager;
    private final SharedPreferences preferences;

    private int tcpPort;

    /**
     * Initialize the RemoteDebuggingSettings.
     */
    public static void initialize(
            Context context,
            AmazonWebKitFactory webKitFactory,
            EventManager eventManager) {
        // Initialize must run only once per process. The assert is checked only when assertions
        // are enabled.
        assert instance == null;
        // When developer tools are unsupported, the instance stays null and no user-switch
        // listener is registered. Callers of getInstance must not run in that case.
        if (!webKitFactory.getWebKitCapabilities().isDeveloperToolsSupported()) {
            log.warn("Remote debugging not supported by WebKit Factory, "
                + "RemoteDebuggingSettings will not be initialized.");
            return;
        }
        instance = new RemoteDebuggingSettings(
                context, webKitFactory, eventManager);
        // On a user switch, debugging is turned off and DISABLED is persisted, so the next start
        // does not re-enable it from the old preference.
        eventManager.register(new UserSwitchEvent.Listener() {
            @Override
            public void handle(UserSwitchEvent event) {
                getInstance().disableRemoteDebugging(true);
            }
        });
    }

    private RemoteDebuggingSettings(
            Context context,
            AmazonWebKitFactory webKitFactory,
            EventManager eventManager) {
        this.context = context;
        this.webKitFactory = webKitFactory;
        this.eventManager = eventManager;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // This is the default port. It must be read before getRemoteDebuggingMode below, which
        // overwrites it when the build property is numeric.
        tcpPort = context.getResources().getInteger(R.integer.remote_debugging_tcp_port);

        initializeRemoteDebugging(getRemoteDebuggingMode());
    }

    private RemoteDebuggingMode getRemoteDebuggingMode() {
        // valueOf throws IllegalArgumentException for a stored string that is not an enum name.
        // Nothing here catches it, so construction fails.
        RemoteDebuggingMode remoteDebuggingModePreference = RemoteDebuggingMode.valueOf(preferences.getString(
                "remote_debugging", RemoteDebuggingMode.DISABLED.toString()));

        if (remoteDebuggingModePreference == RemoteDebuggingMode.UNIX
            || remoteDebuggingModePreference == RemoteDebuggingMode.TCP) {
            return remoteDebuggingModePreference;
        }

        // Otherwise fall back to the build property. A numeric value is a TCP port.
        String propertyValue = Knobs.get("cloud9_remote_debugging", "");
        try {
            // A numeric property such as "9222" selects TCP on port 9222, replacing the resource
            // default.
            tcpPort = Integer.parseInt(propertyValue);
            return RemoteDebuggingMode.TCP;
        } catch (NumberFormatException ex) {
            // assume is string value like "DISABLED", "TCP", "UNIX", ...
        }

        try {
            // Uppercasing with Locale.US makes "unix" or "tcp" match on any device locale. A
            // Turkish default locale, for example, would turn "i" into a dotted capital I.
            RemoteDebuggingMode remoteDebuggingProperty = RemoteDebuggingMode.valueOf(propertyValue.toUpperCase(Locale.US));
            if (remoteDebuggingProperty == RemoteDebuggingMode.UNIX) {
                return remoteDebuggingProperty;
            } else if (remoteDebuggingModePreference == RemoteDebuggingMode.DISABLED) {
                return remoteDebuggingProperty;
            }
        } catch (IllegalArgumentException ex) {
            // An empty or unrecognized property disables debugging on non-eng builds. On eng
            // builds an empty value defaults to UNIX, and any other unrecognized value is
            // rethrown.
            if (!"eng".equals(Build.TYPE)) {
                return RemoteDebuggingMode.DISABLED;
            }

            // Default for eng builds
            if (!propertyValue.isEmpty()) {
                log.error("Invalid value for remote debugging property: "
                        + propertyValue);
                throw ex;
            }

            return RemoteDebuggingMode.UNIX;
        }

        // Otherwise, disable remote debugging.
        return RemoteDebuggingMode.DISABLED;
    }

    private void initializeRemoteDebugging(RemoteDebuggingMode remoteDebuggingMode) {
        switch (remoteDebuggingMode) {
            case UNIX:
                // Trace events are only switched on here. The disable path never switches them
                // back off.
                TraceEvents.setEnabled(true);
                enableRemoteDebuggingUnix();
                break;

            case TCP:
                TraceEvents.setEnabled(true);
                enableRemoteDebuggingTcp();
                break;

            case DISABLED:
                // false keeps the stored preference untouched at startup; only the user-switch
                // path rewrites it.
                disableRemoteDebugging(false);
        }
    }

    /**
     * The single instance of the RemoteDebuggingSettings.
     */
    public static RemoteDebuggingSettings getInstance() {
        assert instance != null;
        return instance;
    }

    /**
     * Enable remote debugging on a Unix socket.
     */
    public void enableRemoteDebuggingUnix() {
        webKitFactory.enableDeveloperToolsUnix(getUnixSocketName());
        eventManager.post(new RemoteDebuggingEnabledEvent());
    }

    /**
     * Enables remote debugging on a TCP socket.
     */
    public void enableRemoteDebuggingTcp() {
        webKitFactory.enableDeveloperToolsTcp(getTcpPort());
        eventManager.post(new RemoteDebuggingEnabledEvent());
    }

    /**
     * Disables remote debugging.
     * @param updatePreference Whether the shared preference should be set to
     *     disabled as well.
     */
    public void disableRemoteDebugging(boolean updatePreference) {
        webKitFactory.disableDeveloperTools();
        if (updatePreference) {
            // commit writes synchronously on the calling thread before returning.
            preferences.edit().putString(
                    "remote_debugging",
                    RemoteDebuggingMode.DISABLED.toString()).commit();
        }
    }

    /**
     * @return The socket name to use for remote debugging. The socket name
     * is based on the package name.
     */
    public String getUnixSocketName() {
        // For example, package "com.example" gives the socket name "com.example.devtools".
        return context.getPackageName() + ".devtools";
    }

    /**
     * @return The TCP port to use for remote debugging on a TCP socket.
     */
    public int getTcpPort() {
        return tcpPort;
    }

    /**
     * Enumeration for the supported remote debugging modes.
     */
    public enum RemoteDebuggingMode {
        /** Debug over Unix socket. */
        UNIX,
        /** Debug over TCP socket. */
        TCP,
        /** Remote debugging disabled */
        DISABLED
    }
}
