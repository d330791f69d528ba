package com.amazon.cloud9;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.util.Observable;
import java.util.Observer;

import javax.annotation.CheckForNull;

/**
 * Monitor the state of the {@link WebViewSettings} and clear the stored location access when
 * geolocation is disabled.
 */
@NonnullByDefault
public class GeoLocationPreferencesObserver implements Observer {

	/**
	 * Starting from true means a settings object that is already disabled when first observed
	 * counts as a change, so the first update clears stored location access.
	 */
	private static final boolean DEFAULT_GEO_LOCATION_ENABLED = true;

	private boolean geolocationEnabled = DEFAULT_GEO_LOCATION_ENABLED;

	/**
	 * Creates a default observer.
	 */
	private GeoLocationPreferencesObserver() { }

	/**
	 * Observe the property on the {@link WebViewSettings} and match its current state.
	 * @param settings the settings object to observe.
	 */
	public static void observe(final WebViewSettings settings) {
		final GeoLocationPreferencesObserver observer = new GeoLocationPreferencesObserver();
		settings.addObserver(observer);
		// Syncs with the current state at once rather than waiting for the next change
		// notification.
		observer.update(settings, null);
	}

	@Override
	public void update(final Observable observable, @CheckForNull final Object data) {
		// Notifications from any other Observable are ignored.
		if (observable instanceof WebViewSettings) {
			clearGeoPermissions((WebViewSettings) observable);
		}
	}

	private void clearGeoPermissions(final WebViewSettings settings) {
		final boolean newGeolocationEnabled = settings.isGeolocationEnabled();
		if (isPermissionClearRequired(newGeolocationEnabled)) {
			settings.clearLocationAccess(null);
		}
		// Recorded after the clear check, so only the transition from enabled to disabled triggers
		// a clear.
		geolocationEnabled = newGeolocationEnabled;
	}

	/**
	 * Only clear the permissions if the state has changed and location is disabled.
	 * @param newGeolocationEnabled whether geolocation should be enabled
	 * @return true if we require that the permissions are cleared
	 */
	private boolean isPermissionClearRequired(final boolean newGeolocationEnabled) {
		// Repeated notifications while disabled do nothing, because the previous state is already
		// false.
		return !newGeolocationEnabled && geolocationEnabled != newGeolocationEnabled;
	}


}
