package com.amazon.cloud9.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.cloud9.R;
import com.amazon.cloud9.RemoteDebuggingSettings;
import com.amazon.cloud9.browsing.BrowserIntent;

/**
 * Preference dialog for selecting the Remote Debugging runMode
 *
 * Displays information about the selected remote debugging runMode, and has a help
 * button that opens the remote debugging help page in the browser.
 */
public class RemoteDebuggingPreference extends SingleSelectionListPreferenceSetting implements android.preference.Preference.OnPreferenceChangeListener {

  /**
   * Used when nothing is persisted yet. If this name does not parse as a mode, valueOf throws and
   * getSummary falls back to the disabled summary, so the result is the same.
   */
  private static final String REMOTE_DEBUGGING_PREF_DEFAULT_VALUE = "DISABLED";

  public RemoteDebuggingPreference(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    // The preference listens to its own changes so that the chosen mode is applied before the
    // value is stored. Returning false from the listener keeps the old value.
    setOnPreferenceChangeListener(this);
  }

  @Override
  protected android.view.View onCreateView(final android.view.ViewGroup parent) {
    final ViewGroup prefParent = (ViewGroup) super.onCreateView(parent);

    // The layout must contain this id. Otherwise findViewById returns null and the next line
    // throws.
    final View remoteDebuggingHelpButton = prefParent.findViewById(R.id.remote_debugging_help_button);
    remoteDebuggingHelpButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        final Context context = getContext();
        final String url = context.getResources().getString(R.string.preference_remote_debugging_help_url);
        final Intent remoteDebuggingHelpIntent = BrowserIntent.open(context, url);
        context.startActivity(remoteDebuggingHelpIntent);
      }
    });

    return prefParent;
  }

  @Override
  public CharSequence getSummary() {
    final Resources resources = this.getContext().getResources();
    final RemoteDebuggingSettings remoteDebuggingSettings = RemoteDebuggingSettings.getInstance();
    // The port is used by both enabled summaries. The UNIX format string receives it twice.
    final int port = RemoteDebuggingSettings.getInstance().getTcpPort();
    String summary;
    try {
      // An unknown persisted name makes valueOf throw, which is caught below and shown as
      // disabled.
      final RemoteDebuggingSettings.RemoteDebuggingMode runMode = RemoteDebuggingSettings.RemoteDebuggingMode.valueOf(getPersistedString(REMOTE_DEBUGGING_PREF_DEFAULT_VALUE));
      switch (runMode) {
        case UNIX:
          final String socketName = remoteDebuggingSettings.getUnixSocketName();
          summary = resources.getString(R.string.pref_developer_remote_debugging_summary_enabled_unix, port, socketName, port);
          break;
        case TCP:
          final String ipAddress = getIpv4Address();
          // The address is empty when Wi-Fi is off, no WifiManager is available, or there is no
          // connection info or address.
          if (ipAddress.isEmpty()) {
            // Leave the radio button in the enabled state to allow the user to try to resolve
            // the issue and re-enable it
            summary = resources.getString(R.string.pref_developer_remote_debugging_summary_enabled_tcp_failed);
          } else {
            summary = resources.getString(R.string.pref_developer_remote_debugging_summary_enabled_tcp, ipAddress, port);
          }
          break;
        default:
          summary = resources.getString(R.string.pref_developer_remote_debugging_summary_disabled);
          break;
      }
    } catch (final IllegalArgumentException e) {
      summary = resources.getString(R.string.pref_developer_remote_debugging_summary_disabled);
    }
    return summary;

  }

  @Override
  public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
    // Entry values must be Strings. Any other type makes this cast throw ClassCastException.
    return updateRemoteDebuggingPref(preference, (String) newValue);
  }

  /**
   * Helper method to apply the selected remote debugging mode.
   *
   * @param preference The Preference being changed.
   * @param newValue The name of the selected remote debugging mode.
   * @return True if the value is a known mode and was applied, false otherwise.
   */
  private boolean updateRemoteDebuggingPref(final android.preference.Preference preference, final String newValue) {
    boolean result = true;
    final RemoteDebuggingSettings remoteDebuggingSettings = RemoteDebuggingSettings.getInstance();
    try {
      final RemoteDebuggingSettings.RemoteDebuggingMode runMode = RemoteDebuggingSettings.RemoteDebuggingMode.valueOf(newValue);
      switch (runMode) {
        case UNIX:
          remoteDebuggingSettings.enableRemoteDebuggingUnix();
          break;
        case TCP:
          remoteDebuggingSettings.enableRemoteDebuggingTcp();
          break;
        default:
          remoteDebuggingSettings.disableRemoteDebugging(false);
          break;
      }
    } catch (final IllegalArgumentException e) {
      // An unknown mode name disables debugging and returns false, so the new value is not
      // persisted.
      remoteDebuggingSettings.disableRemoteDebugging(true);
      result = false;
    }
    return result;
  }

  private String getIpv4Address() {
    final String ipString;
    final WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
    if (wifiManager != null && wifiManager.isWifiEnabled()) {
      final WifiInfo info = wifiManager.getConnectionInfo();
      if (info != null && info.getIpAddress() != 0) {
        ipString = Formatter.formatIpAddress(info.getIpAddress());
      } else {
        ipString = "";
      }
    } else {
      ipString = "";
    }
    return ipString;
  }
}
