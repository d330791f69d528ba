/*
 * Watches Android accessibility settings and pushes a combined "any accessibility feature on" flag
 * and the system font scale into the native preference service. A single instance comes from
 * getInstance. initialize must then be called: it builds the key-to-URI map, registers this object
 * as a content observer for each URI, and does a first read and sync. After that, both content
 * changes and accessibility-state callbacks rerun the same read-then-sync pair, so the native side
 * always gets a freshly recomputed snapshot rather than a per-key delta.
 */
package com.amazon.slate.settings;

import J.N;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.amazon.slate.SlateActivity;

import java.util.HashMap;

/**
 * Observes the preferences in Android's Accessibility settings and syncs them to the native
 * preferences.
 */
public final class AccessibilityPreferencesObserver
        extends ContentObserver
        implements AccessibilityManager.AccessibilityStateChangeListener {
    /**
     * Set in initialize. retrievePlatformState and the helper both read it, so neither may run
     * before initialize.
     */
    public ContentResolver mContentResolver;

    //Helper delegate for reading Accessibility states by key
    public AccessibilitySettingsHelper mSettingsHelper;

    //Slate Preference bridge for JNI access to native settings
    public SlatePrefServiceBridge mSlatePrefServiceBridge;

    //Observed platform state
    public boolean mPlatformAccessibilityEnabled;
    public float mPlatformFontSize;

    /**
     * Its keys drive which settings are polled, and its values drive which URIs are observed, so
     * adding a setting here covers both.
     */
    public HashMap<String, Uri> mAccessibilitySettingsUris;

    /**
     * Lazily filled by getInstance and never cleared.
     */
    public static AccessibilityPreferencesObserver sInstance;

    public AccessibilityPreferencesObserver(Handler handler) {
        super(handler);
    }

    /**
     * Fields are assigned before observers are registered, because a change delivered right after
     * registration calls retrievePlatformState, which needs the resolver, helper and map.
     */
    public void initialize(android.content.Context activity, SlatePrefServiceBridge slatePrefServiceBridge) {

        HashMap<String, Uri> accessibilityPreferences = new HashMap<String, Uri>();
        accessibilityPreferences.put(
                "accessibility_closed_caption_enabled",
                Settings.Secure.getUriFor("accessibility_closed_caption_enabled"));
        accessibilityPreferences.put(
                "screen_reader_enabled",
                Settings.Secure.getUriFor("screen_reader_enabled"));
        accessibilityPreferences.put(
                "accessibility_display_magnification_enabled",
                Settings.Secure.getUriFor("accessibility_display_magnification_enabled"));
        // This is the only key read from System settings. isPreferenceOn treats it specially,
        // because a scale is a float rather than a 0/1 flag.
        accessibilityPreferences.put(
                "font_scale",
                Settings.System.getUriFor("font_scale"));
        accessibilityPreferences.put(
                "accessibility_stereo_to_mono_enabled",
                Settings.Secure.getUriFor("accessibility_stereo_to_mono_enabled"));
        accessibilityPreferences.put(
                "accessibility_display_daltonizer_enabled",
                Settings.Secure.getUriFor("accessibility_display_daltonizer_enabled"));
        accessibilityPreferences.put(
                "accessibility_display_inversion_enabled",
                Settings.Secure.getUriFor("accessibility_display_inversion_enabled"));
        accessibilityPreferences.put(
                ("high_text_contrast_enabled"),
                Settings.Secure.getUriFor(
                        "high_text_contrast_enabled"));

        AccessibilitySettingsHelper settingsHelper = new AccessibilitySettingsHelper();
        mContentResolver = activity.getContentResolver();
        mSettingsHelper = settingsHelper;
        mSlatePrefServiceBridge = slatePrefServiceBridge;
        mAccessibilitySettingsUris = accessibilityPreferences;

        // notifyForDescendants is false, so only changes to these exact URIs trigger onChange.
        for (Uri uri : accessibilityPreferences.values()) {
            mContentResolver.registerContentObserver(
                    uri, false, this);
        }
        // The initial read and sync make native match the platform without waiting for the first
        // change event.
        retrievePlatformState();
        syncPlatformStateToNative();
    }

    //AccessibilityStateChangeListener implementation
    @Override
    public void onAccessibilityStateChanged(boolean enabled) {
        retrievePlatformState();
        syncPlatformStateToNative();
    }

    //ContentObserver implementation
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // The URI is ignored: any single change re-reads every observed setting.
        retrievePlatformState();
        syncPlatformStateToNative();
    }

    /**
     * Iterates through the observed Accessibility preferences to see if any of the preferences has
     * been changed to true, and reads the platform font scale.
     */
    public void retrievePlatformState() {
        //Reset to false in case the value has been recently unset
        mPlatformAccessibilityEnabled = false;
        // Non-short-circuit OR is used, so every key is still queried even after one returns true.
        // The flag is true if at least one setting is on.
        for (String key : mAccessibilitySettingsUris.keySet()) {
            //Poll the settingsState for the new preference
            mPlatformAccessibilityEnabled = mPlatformAccessibilityEnabled
                    | mSettingsHelper.isPreferenceOn(key);
        }

        // A missing setting yields NaN from the helper, and 1.0 is substituted so native never
        // receives NaN.
        mPlatformFontSize = mSettingsHelper.getFontSize();
        // Fall back to the default scale when the setting is missing
        if (Float.isNaN(mPlatformFontSize)) {
            mPlatformFontSize = 1.0f;
        }
    }

    /**
     * Synchronize the observed Accessibility state with the native preferences.
     */
    public void syncPlatformStateToNative() {
        if (N.MXAgD9pU(mSlatePrefServiceBridge)
                != mPlatformAccessibilityEnabled) {
            N.MEudbXch(mSlatePrefServiceBridge, mPlatformAccessibilityEnabled);
        }

        if ((float) N.MCkBXOpq(mSlatePrefServiceBridge) != mPlatformFontSize) {
            N.M19K56EJ(mSlatePrefServiceBridge, mPlatformFontSize);
        }
    }

    /**
     * Reads the observed accessibility settings from the platform.
     */
    public final class AccessibilitySettingsHelper {

        /**
         * For "font_scale", the setting counts as on only above 1.0: 1.15 is true, while 1.0,
         * smaller scales or a missing value are false. Every other key is read as a Secure int and
         * is on only when it equals exactly 1. A missing key is treated as off.
         */
        protected boolean isPreferenceOn(String accessibilitySetting) {
            boolean prefState = false;
            if ("font_scale".equals(accessibilitySetting)) {
                float fontScale = getFontSize();
                prefState = (Float.isNaN(fontScale) || fontScale <= 1.f) ? false : true;
            }
            else {
                try {
                    prefState = (Settings.Secure.getInt(mContentResolver,
                            accessibilitySetting) == 1);
                } catch (Settings.SettingNotFoundException e) {
                    prefState = false;
                }
            }
            return prefState;
        }

        /**
         * A missing setting is returned as NaN rather than thrown, so each caller must check with
         * Float.isNaN.
         */
        protected float getFontSize() {
            float fontSize;
            try {
                fontSize = Settings.System.getFloat(mContentResolver,
                        android.provider.Settings.System.FONT_SCALE);
            } catch (Settings.SettingNotFoundException e) {
                fontSize = Float.NaN;
            }
            return fontSize;
        }
    }

    /**
     * The first call creates the instance with a Handler bound to the calling thread's Looper, so
     * it must be made on a thread that has one. initialize is not called here.
     */
    public static AccessibilityPreferencesObserver getInstance() {
        if (sInstance == null) {
            sInstance = new AccessibilityPreferencesObserver(new android.os.Handler());
        }
        return sInstance;
    }
}
