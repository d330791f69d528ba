/*
 * Drives the device softkey bar for an activity by fetching it from the "softkeybar" system
 * service, attaching listeners and rebuilding its keys when the configuration changes. Key clicks
 * go to onSoftkey, and bar expansion calls exitFullscreen on the UI thread; both are empty
 * protected hooks that a subclass can override. After each rebuild, update() is run through
 * runOnUiThread. When the service is unavailable every configuration call does nothing.
 */
package com.amazon.cloud9;

import com.amazon.android.softkey.SoftkeyBar;
import com.amazon.android.softkey.SoftkeyBarListener;
import com.amazon.android.softkey.SoftkeyBarManager;
import com.amazon.android.softkey.SoftkeyListener;

import android.app.Activity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoftkeyManager {

	/**
	 * App-defined key ids. The click listener passes the clicked id straight to onSoftkey, so
	 * overriding code compares against these values.
	 */
	protected static final int SOFTKEY_BROWSER_BACK = 2;
	private static final int SOFTKEY_NO_FORWARD = 0;
	protected static final int SOFTKEY_FORWARD = 3;
	protected static final int SOFTKEY_FULLSCREEN = 5;
	protected static final int SOFTKEY_IMMERSION_STYLES = 4;
	protected static final int SOFTKEY_BROWSER_NOBACK = 6;

	private static final Logger log = LoggerFactory.getLogger(BrowserActivity.class);

	private final Activity activity;

	/**
	 * These descriptions are loaded from resources once in the constructor and passed with each
	 * app-defined key.
	 */
	private final String softkeyFontDescription;
	private final String softkeyFullDescription;
	private final String softkeyNoForwardDescription;
	private final String softkeyForwardDescription;
	private final String softkeyBrowserBackDescription;
	private final String softkeyBrowserNoBackDescription;

	private final SoftkeyBarManager softkeyBarManager;
	private final SoftkeyBar softkeyBar;

	/**
	 * Because this starts as DEFAULT, a first call with DEFAULT and force false does not touch the
	 * bar.
	 */
	private SoftkeyConfiguration currentConfig = SoftkeyConfiguration.DEFAULT;

	private final SoftkeyListener softkeyListener = new SoftkeyListener() {
		@Override
		public boolean onSoftkeyClicked(int id) {
			onSoftkey(id);
			return false;
		}
	};

	private final SoftkeyBarListener softkeyBarListener = new SoftkeyBarListener() {
		@Override
		public void onSoftkeyBarExpanded() {
			// exit full screen mode when the soft key bar is expanded
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					exitFullscreen();
				}
			});
		}

		@Override
		public void onSoftkeyBarCollapsed() {
		}
	};

	public SoftkeyManager(Activity activity) {
		this.activity = activity;

		softkeyFontDescription = activity.getString(R.string.softkey_font);
		softkeyFullDescription = activity.getString(R.string.softkey_full);
		softkeyNoForwardDescription = activity.getString(R.string.softkey_noforward);
		softkeyForwardDescription = activity.getString(R.string.softkey_forward);
		softkeyBrowserBackDescription = activity.getString(R.string.softkey_browser_back);
		softkeyBrowserNoBackDescription = activity.getString(R.string.softkey_browser_noback);

		// If this returns null, softkeyBar is set to null and setSoftkeyConfig skips all work,
		// because it checks the manager first.
		softkeyBarManager = (SoftkeyBarManager) activity.getSystemService("softkeybar");
		if (softkeyBarManager != null) {
			softkeyBar = softkeyBarManager.getSoftkeyBar();
			softkeyBar.setSoftkeyListener(softkeyListener);
			softkeyBar.setSoftkeyBarListener(softkeyBarListener);

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					softkeyBarManager.update();
				}
			});
		} else {
			softkeyBar = null;
		}
	}

	public final void setSoftkeyConfig(SoftkeyConfiguration config) {
		setSoftkeyConfig(config, false);
	}

	public final void setSoftkeyConfig(SoftkeyConfiguration config, boolean force) {
		// Skips the rebuild when the configuration is unchanged unless force is true. It always
		// skips when there is no bar manager.
		if ((force || config != currentConfig) && softkeyBarManager != null) {
			log.info("Switching to softkey config " + config);
			// Clearing first means each case lists its full key set rather than a difference from
			// the previous layout.
			softkeyBar.removeAll();

			// 1000, 1008 and 1016 are system softkey ids
			switch (config) {
			// Matches EXIT_NOFORWARD except that the immersion-styles key replaces the final
			// system key 1016.
			case IMMERSED:
				softkeyBar.addSoftkey(1000);
				softkeyBar.addSoftkey(SOFTKEY_NO_FORWARD, R.drawable.softkey_noforward, softkeyNoForwardDescription);
				softkeyBar.addSoftkey(SOFTKEY_FULLSCREEN, R.drawable.softkey_full, softkeyFullDescription);
				softkeyBar.addSoftkey(1008);
				softkeyBar.addSoftkey(SOFTKEY_IMMERSION_STYLES, R.drawable.softkey_font, softkeyFontDescription);
				break;

			case NOBACK_NOFORWARD:
				softkeyBar.addSoftkey(SOFTKEY_BROWSER_NOBACK, R.drawable.softkey_browser_noback, softkeyBrowserNoBackDescription);
				softkeyBar.addSoftkey(SOFTKEY_NO_FORWARD, R.drawable.softkey_noforward, softkeyNoForwardDescription);
				softkeyBar.addSoftkey(SOFTKEY_FULLSCREEN, R.drawable.softkey_full, softkeyFullDescription);
				softkeyBar.addSoftkey(1008);
				softkeyBar.addSoftkey(1016);
				break;

			case BACK_NOFORWARD:
				softkeyBar.addSoftkey(SOFTKEY_BROWSER_BACK, R.drawable.softkey_browser_back, softkeyBrowserBackDescription);
				softkeyBar.addSoftkey(SOFTKEY_NO_FORWARD, R.drawable.softkey_noforward, softkeyNoForwardDescription);
				softkeyBar.addSoftkey(SOFTKEY_FULLSCREEN, R.drawable.softkey_full, softkeyFullDescription);
				softkeyBar.addSoftkey(1008);
				softkeyBar.addSoftkey(1016);
				break;

			case NOBACK_FORWARD:
				softkeyBar.addSoftkey(SOFTKEY_BROWSER_NOBACK, R.drawable.softkey_browser_noback, softkeyBrowserNoBackDescription);
				softkeyBar.addSoftkey(SOFTKEY_FORWARD, R.drawable.softkey_forward, softkeyForwardDescription);
				softkeyBar.addSoftkey(SOFTKEY_FULLSCREEN, R.drawable.softkey_full, softkeyFullDescription);
				softkeyBar.addSoftkey(1008);
				softkeyBar.addSoftkey(1016);
				break;

			case BACK_FORWARD:
				softkeyBar.addSoftkey(SOFTKEY_BROWSER_BACK, R.drawable.softkey_browser_back, softkeyBrowserBackDescription);
				softkeyBar.addSoftkey(SOFTKEY_FORWARD, R.drawable.softkey_forward, softkeyForwardDescription);
				softkeyBar.addSoftkey(SOFTKEY_FULLSCREEN, R.drawable.softkey_full, softkeyFullDescription);
				softkeyBar.addSoftkey(1008);
				softkeyBar.addSoftkey(1016);
				break;

			case EXIT_NOFORWARD:
				softkeyBar.addSoftkey(1000);
				softkeyBar.addSoftkey(SOFTKEY_NO_FORWARD, R.drawable.softkey_noforward, softkeyNoForwardDescription);
				softkeyBar.addSoftkey(SOFTKEY_FULLSCREEN, R.drawable.softkey_full, softkeyFullDescription);
				softkeyBar.addSoftkey(1008);
				softkeyBar.addSoftkey(1016);
				break;

			case EXIT_FORWARD:
				softkeyBar.addSoftkey(1000);
				softkeyBar.addSoftkey(SOFTKEY_FORWARD, R.drawable.softkey_forward, softkeyForwardDescription);
				softkeyBar.addSoftkey(SOFTKEY_FULLSCREEN, R.drawable.softkey_full, softkeyFullDescription);
				softkeyBar.addSoftkey(1008);
				softkeyBar.addSoftkey(1016);
				break;

			// Each NOFULLSCREEN case is its counterpart above with the fullscreen key left out.
			case NOBACK_NOFORWARD_NOFULLSCREEN:
				softkeyBar.addSoftkey(SOFTKEY_BROWSER_NOBACK, R.drawable.softkey_browser_noback, softkeyBrowserNoBackDescription);
				softkeyBar.addSoftkey(SOFTKEY_NO_FORWARD, R.drawable.softkey_noforward, softkeyNoForwardDescription);
				softkeyBar.addSoftkey(1008);
				softkeyBar.addSoftkey(1016);
				break;

			case BACK_NOFORWARD_NOFULLSCREEN:
				softkeyBar.addSoftkey(SOFTKEY_BROWSER_BACK, R.drawable.softkey_browser_back, softkeyBrowserBackDescription);
				softkeyBar.addSoftkey(SOFTKEY_NO_FORWARD, R.drawable.softkey_noforward, softkeyNoForwardDescription);
				softkeyBar.addSoftkey(1008);
				softkeyBar.addSoftkey(1016);
				break;

			case NOBACK_FORWARD_NOFULLSCREEN:
				softkeyBar.addSoftkey(SOFTKEY_BROWSER_NOBACK, R.drawable.softkey_browser_noback, softkeyBrowserNoBackDescription);
				softkeyBar.addSoftkey(SOFTKEY_FORWARD, R.drawable.softkey_forward, softkeyForwardDescription);
				softkeyBar.addSoftkey(1008);
				softkeyBar.addSoftkey(1016);
				break;

			case BACK_FORWARD_NOFULLSCREEN:
				softkeyBar.addSoftkey(SOFTKEY_BROWSER_BACK, R.drawable.softkey_browser_back, softkeyBrowserBackDescription);
				softkeyBar.addSoftkey(SOFTKEY_FORWARD, R.drawable.softkey_forward, softkeyForwardDescription);
				softkeyBar.addSoftkey(1008);
				softkeyBar.addSoftkey(1016);
				break;

			case EXIT_NOFORWARD_NOFULLSCREEN:
				softkeyBar.addSoftkey(1000);
				softkeyBar.addSoftkey(SOFTKEY_NO_FORWARD, R.drawable.softkey_noforward, softkeyNoForwardDescription);
				softkeyBar.addSoftkey(1008);
				softkeyBar.addSoftkey(1016);
				break;

			case EXIT_FORWARD_NOFULLSCREEN:
				softkeyBar.addSoftkey(1000);
				softkeyBar.addSoftkey(SOFTKEY_FORWARD, R.drawable.softkey_forward, softkeyForwardDescription);
				softkeyBar.addSoftkey(1008);
				softkeyBar.addSoftkey(1016);
				break;

			case NOMENU:
				softkeyBar.addSoftkey(1000);
				softkeyBar.addSoftkey(1016);
				break;

			// Adds only system key 1000, the key that the EXIT, NOMENU and DEFAULT layouts also
			// begin with.
			case BACK_ONLY:
				softkeyBar.addSoftkey(1000);
				break;
				
			case DEFAULT:
				softkeyBar.addSoftkey(1000);
				softkeyBar.addSoftkey(1008);
				softkeyBar.addSoftkey(1016);
				break;

			// Every current enum value has its own case, so this throws only for a value that has
			// no case here.
			default:
				throw new IllegalArgumentException("Unknown softkey config: " + config);
			}

			// Recorded only after a successful rebuild, so a thrown IllegalArgumentException
			// leaves the previous configuration in place.
			currentConfig = config;

			// runOnUiThread runs this at once when the caller is already on the UI thread and
			// posts it otherwise.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					softkeyBarManager.update();
				}
			});
		}
	}

	/**
	 * Empty here; it runs on the UI thread each time the softkey bar expands.
	 */
	protected void exitFullscreen() {
	}

	/**
	 * Empty here; it receives the id of every clicked key, including the SOFTKEY_ constants above.
	 */
	protected void onSoftkey(int softkeyId) {
	}
}
