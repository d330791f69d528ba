/*
 * Reports the device's night mode setting as a metric: each change notification to the inner
 * observer reads the "moonlight_on" secure setting and records a one or zero count.
 */
package com.amazon.slate.blueshade;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;

public final class BlueShadeUtils {

    /**
     * Emits a metric with the current night mode state whenever the observed setting changes.
     */
    final class NightModeObserver extends ContentObserver {
        private final ContentResolver mContentResolver;

        NightModeObserver(Handler handler, ContentResolver contentResolver) {
            super(handler);
            this.mContentResolver = contentResolver;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Handled in onChange(boolean, Uri).
        }

        /**
         * The uri is ignored, so every change this observer is notified of triggers a fresh
         * reading.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            try {
                boolean isEnabled = false;
                try {
                    // Only a stored value of exactly 1 counts as enabled; getInt throws when the
                    // setting is absent, leaving isEnabled false.
                    if (Settings.Secure.getInt(this.mContentResolver, "moonlight_on") == 1) {
                        isEnabled = true;
                    }
                } catch (Throwable th) {
                    // A missing setting counts as disabled.
                }
                // Each notification opens and closes its own "nightmode" instance, so one change
                // yields exactly one count.
                NativeMetrics tabLoadCompleteMetricRequest = Metrics.newInstance("nightmode");
                tabLoadCompleteMetricRequest.addCount("isEnabled", isEnabled ? 1.0 : 0.0, Unit.NONE);
                tabLoadCompleteMetricRequest.close();
            } catch (Throwable th) {
                // Metric failures are ignored.
            }
        }
    }
}
