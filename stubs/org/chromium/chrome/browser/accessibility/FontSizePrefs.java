// Stand-in for the Chromium engine's org.chromium.chrome.browser.accessibility.FontSizePrefs: the text
// scale and force-zoom settings (kept here, the engine's prefs not being rebuilt), told to observers.
package org.chromium.chrome.browser.accessibility;

import android.content.Context;

import org.chromium.base.ObserverList;

public class FontSizePrefs {
    /** Told when the text scale or the force-zoom setting changes. */
    public interface FontSizePrefsObserver {
        void onFontScaleFactorChanged(float fontScaleFactor, float userFontScaleFactor);

        void onForceEnableZoomChanged(boolean enabled);
    }

    private static FontSizePrefs sInstance;

    public final ObserverList<FontSizePrefsObserver> mObservers = new ObserverList<>();
    public float mUserFontScaleFactor = 1f;
    public boolean mForceEnableZoom;

    public static FontSizePrefs getInstance(Context context) {
        if (sInstance == null) sInstance = new FontSizePrefs();
        return sInstance;
    }

    public void addObserver(FontSizePrefsObserver observer) {
        mObservers.addObserver(observer);
    }

    public void removeObserver(FontSizePrefsObserver observer) {
        mObservers.removeObserver(observer);
    }

    public void setUserFontScaleFactor(float factor) {
        mUserFontScaleFactor = factor;
        for (FontSizePrefsObserver observer : mObservers) observer.onFontScaleFactorChanged(factor, factor);
    }

    public void setForceEnableZoom(boolean enabled) {
        mForceEnableZoom = enabled;
        for (FontSizePrefsObserver observer : mObservers) observer.onForceEnableZoomChanged(enabled);
    }
}
