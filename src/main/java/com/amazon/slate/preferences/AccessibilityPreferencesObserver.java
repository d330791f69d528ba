/*
 * Copies Android accessibility settings into native browser preferences through
 * `SlatePrefServiceBridge`. `initialize` maps each watched setting name to its content URI and
 * registers this object as a `ContentObserver` on each one. It then reads the platform state and
 * pushes it to native. A content change and an accessibility state change both rerun that same
 * read-then-sync pair. Accessibility counts as enabled when any watched setting is on, and the
 * font scale is synced separately. `initialize` must run before either callback, because the
 * resolver, helper, map and bridge stay null until then.
 */
package com.amazon.slate.preferences;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import java.util.HashMap;
import java.util.Map;

public class AccessibilityPreferencesObserver extends ContentObserver implements
        AccessibilityManager.AccessibilityStateChangeListener {
    public static AccessibilityPreferencesObserver sInstance;

    public Context mContext;
    public ContentResolver mContentResolver;
    public AccessibilitySettingsHelper mSettingsHelper;
    public SlatePrefServiceBridge mSlatePrefServiceBridge;
    public Map<String, Uri> mAccessibilitySettingsUris;

    /**
     * Last values read from the platform and last values known on the native side; after a sync,
     * each native field equals its platform field.
     */
    public boolean mPlatformAccessibilityEnabled;
    public boolean mNativeAccessibilityEnabled;
    public float mPlatformFontSize;
    public float mNativeFontSize;

    /**
     * Reads accessibility-related values from the platform settings.
     */
    public static class AccessibilitySettingsHelper {
        /**
         * Reads through the observer's `mContentResolver`, so it only works after `initialize` has
         * set that field.
         */
        final AccessibilityPreferencesObserver observer;

        public AccessibilitySettingsHelper(AccessibilityPreferencesObserver observer) {
            this.observer = observer;
        }

        /**
         * Whether the given setting turns on an accessibility feature. The font scale counts as
         * enabled when it is larger than 1.
         */
        boolean isAccessibilitySettingEnabled(String key) {
            // `font_scale` is a `System` float, not a `Secure` int, so it counts as on only when
            // scaled up: 1.15 gives true, while 1.0 or 0.85 give false.
            if ("font_scale".equals(key)) {
                return getFontSize() > 1.0f;
            }
            try {
                // Only the exact value 1 counts as on; any other number or a missing setting
                // counts as off.
                return Settings.Secure.getInt(observer.mContentResolver, key) == 1;
            } catch (Settings.SettingNotFoundException e) {
                return false;
            }
        }

        /**
         * Returns the platform font scale, or 1.0 when it is not set.
         */
        float getFontSize() {
            // `NaN` marks "not read", so a missing setting leaves it unchanged and the method
            // returns 1.0.
            float fontScale = Float.NaN;
            try {
                fontScale = Settings.System.getFloat(observer.mContentResolver, "font_scale");
            } catch (Settings.SettingNotFoundException e) {
            }
            return Float.isNaN(fontScale) ? 1.0f : fontScale;
        }
    }

    public AccessibilityPreferencesObserver() {
        // `new Handler()` binds to the calling thread's `Looper`, so `onChange` runs on that
        // thread, and construction throws on a thread without a `Looper`.
        super(new Handler());
    }

    public void initialize(Context context, SlatePrefServiceBridge slatePrefServiceBridge) {
        // If any new settings are added, be sure to add them to the keyset of this map and add a
        // getUriFor call using either Settings.Secure or Settings.System, as applicable for the
        // setting.
        final String CLOSED_CAPTIONING_ENABLED = "accessibility_closed_caption_enabled";
        final String SCREEN_READER_ENABLED = "screen_reader_enabled";
        final String SCREEN_MAGNIFICATION_ENABLED = "accessibility_display_magnification_enabled";
        final String FONT_SIZE = "font_scale";
        final String STEREO_TO_MONO_AUDIO_ENABLED = "accessibility_stereo_to_mono_enabled";
        final String DALTONIZER_ENABLED = "accessibility_display_daltonizer_enabled";
        final String INVERSION_ENABLED = "accessibility_display_inversion_enabled";
        final String HIGH_CONTRAST_ENABLED = "high_text_contrast_enabled";
        // The keys double as the setting names passed to `isAccessibilitySettingEnabled`, so each
        // key must be the exact platform setting name; only `FONT_SIZE` lives in
        // `Settings.System`.
        Map<String, Uri> accessibilitySettingsUris = new HashMap<>();
        accessibilitySettingsUris.put(CLOSED_CAPTIONING_ENABLED,
                Settings.Secure.getUriFor(CLOSED_CAPTIONING_ENABLED));
        accessibilitySettingsUris.put(SCREEN_READER_ENABLED,
                Settings.Secure.getUriFor(SCREEN_READER_ENABLED));
        accessibilitySettingsUris.put(SCREEN_MAGNIFICATION_ENABLED,
                Settings.Secure.getUriFor(SCREEN_MAGNIFICATION_ENABLED));
        accessibilitySettingsUris.put(FONT_SIZE, Settings.System.getUriFor(FONT_SIZE));
        accessibilitySettingsUris.put(STEREO_TO_MONO_AUDIO_ENABLED,
                Settings.Secure.getUriFor(STEREO_TO_MONO_AUDIO_ENABLED));
        accessibilitySettingsUris.put(DALTONIZER_ENABLED,
                Settings.Secure.getUriFor(DALTONIZER_ENABLED));
        accessibilitySettingsUris.put(INVERSION_ENABLED,
                Settings.Secure.getUriFor(INVERSION_ENABLED));
        accessibilitySettingsUris.put(HIGH_CONTRAST_ENABLED,
                Settings.Secure.getUriFor(HIGH_CONTRAST_ENABLED));
        AccessibilitySettingsHelper settingsHelper =
                new AccessibilitySettingsHelper(AccessibilityPreferencesObserver.this);

        mContext = context;
        mContentResolver = mContext.getContentResolver();
        mSettingsHelper = settingsHelper;
        mSlatePrefServiceBridge = slatePrefServiceBridge;
        mAccessibilitySettingsUris = accessibilitySettingsUris;
        // `false` means only changes to these exact URIs are reported, not changes under them.
        for (Uri uri : mAccessibilitySettingsUris.values()) {
            mContentResolver.registerContentObserver(uri, false, AccessibilityPreferencesObserver.this);
        }
        // Syncs once right away so native matches the platform without waiting for the first
        // change.
        retrievePlatformState();
        syncPlatformStateToNative();
    }

    @Override
    public void onAccessibilityStateChanged(boolean enabled) {
        retrievePlatformState();
        syncPlatformStateToNative();
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        retrievePlatformState();
        syncPlatformStateToNative();
    }

    public final void retrievePlatformState() {
        // Resets and then ORs, so one enabled setting is enough: only
        // `high_text_contrast_enabled`=1 still gives true.
        mPlatformAccessibilityEnabled = false;
        for (String key : mAccessibilitySettingsUris.keySet()) {
            mPlatformAccessibilityEnabled |= mSettingsHelper.isAccessibilitySettingEnabled(key);
        }
        mPlatformFontSize = mSettingsHelper.getFontSize();
    }

    public final void syncPlatformStateToNative() {
        // Native is read first and written only when it differs from the platform, so unchanged
        // values cause no writes.
        mNativeAccessibilityEnabled = mSlatePrefServiceBridge.getAccessibilityFeaturesEnabled();
        if (mNativeAccessibilityEnabled != mPlatformAccessibilityEnabled) {
            mSlatePrefServiceBridge.setAccessibilityFeaturesEnabled(
                    mPlatformAccessibilityEnabled);
            mNativeAccessibilityEnabled = mPlatformAccessibilityEnabled;
        }
        // Compared as exact floats: platform 1.15 against native 1.0 writes 1.15, while equal
        // values write nothing.
        mNativeFontSize = (float) mSlatePrefServiceBridge.getFontSize();
        if (mNativeFontSize != mPlatformFontSize) {
            mSlatePrefServiceBridge.setFontSize(mPlatformFontSize);
            mNativeFontSize = mPlatformFontSize;
        }
    }
}
