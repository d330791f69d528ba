/*
 * Receives callbacks from the immersion page script and moves each onto the activity's UI thread.
 * There it updates the tab's immersible flag, posts an immersed event, or records metrics through
 * the shared collector. The three callbacks close three metrics stages: detection, loading of the
 * first page, and completion of all pages.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.event.WebViewImmersedEvent;
import com.amazon.cloud9.metrics.ImmersionMetricsCollector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles immersion mode-specific callbacks from immersion JavaScript.
 */
@NonnullByDefault
public class JavascriptImmersionModeHandler {

	private static final Logger LOG = LoggerFactory.getLogger(JavascriptImmersionModeHandler.class);

	private final Tab tab;
	private final Activity activity;
	private final ImmersionMetricsCollector immersionMetricsCollector;

	public JavascriptImmersionModeHandler(Tab tab, Activity activity, ImmersionMetricsCollector immersionMetricsCollector) {
		this.tab = tab;
		this.activity = activity;
		this.immersionMetricsCollector = immersionMetricsCollector;
	}

	/**
	 * JavascriptInterface methods are called off the UI thread, so the tab and the collector are
	 * only touched inside the Runnable.
	 */
	@JavascriptInterface
	public void onTestComplete(final boolean isImmersible, final String url, String metricsJson) {
		LOG.trace("JavascriptImmersionModeHandler.onTestComplete triggered.");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The URL check happens when the Runnable runs, not when the callback arrives. If
				// the test ran on page A and the tab has since moved to B, setImmersible is
				// skipped and a mismatch of true is recorded.
				boolean urlMismatch = !url.equals(tab.getUrl());
				//Only apply the result if the tab is still on the tested URL
				if (!urlMismatch) {
					tab.setImmersible(isImmersible);
				}

				// All three metrics are recorded whether or not the URL matched.
				immersionMetricsCollector.recordIsPageImmersible(isImmersible);
				immersionMetricsCollector.recordUrlMismatch(urlMismatch);
				immersionMetricsCollector.recordImmersionDetectionEnd();
			}
		});
	}

	@JavascriptInterface
	public void onFirstPageComplete(final boolean success, String metricsJson) {
		LOG.trace("JavascriptImmersionModeHandler.onFirstPageComplete triggered.");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				immersionMetricsCollector.recordImmersionLoadEnd();
				// The event carries the tab's immersed web view together with the script's success
				// flag.
				tab.getEventManager().post(new WebViewImmersedEvent(tab.getImmersedWebView(), success));
			}
		});
	}

	@JavascriptInterface
	public void onAllPagesComplete(final boolean success, String metricsJson) {
		LOG.trace("JavascriptImmersionModeHandler.onAllPagesComplete triggered.");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Records the final outcome; the tab itself is not changed here.
				immersionMetricsCollector.recordImmersionComplete(success);
			}
		});
	}

}
