/*
 * Applies one synced preference value at a time to local browser settings.
 * `setPreferenceFromCloud9` switches on the preference constant. The search engine goes to
 * `Cloud9SearchEnginePreferenceRegister`, and popup behavior is parsed into
 * `PopupBlockerBehavior`. Boolean values must pass `isStringValidBoolean` before they reach a
 * content-settings category or a native preference through `N`. Several constants, including all
 * caption settings, are accepted and ignored. A malformed value throws
 * `IllegalPreferenceValueException` before anything is written for that call.
 */
package com.amazon.slate.preferences;

import J.N;

import java.util.Locale;

import org.chromium.chrome.browser.preferences.PrefServiceBridge;
import org.chromium.chrome.browser.settings.website.WebsitePreferenceBridge;

/**
 * Handle preference updates from Cloud9 Web Sync.
 */
public class Cloud9PreferencesHelper {
    /**
     * Assigned once in the constructor.
     */
    public final PrefServiceBridge mPrefServiceBridge;
    public final PersonalDataManagerWrapper mPersonalDataManager;
    public final Cloud9SearchEnginePreferenceRegister mSearchEnginePreference;

    /**
     * Container for supported popup behaviors when a site requests to display a popup.
     */
    public enum PopupBlockerBehavior {
        /**
         * Only `ALLOW` enables popups; `ASK` and `BLOCK` both disable them.
         */
        ALLOW,
        BLOCK,
        ASK
    }

    /**
     * Thrown when a string value passed to {@link Cloud9PreferencesHelper#setPreferenceFromCloud9}
     * does not conform to the type of the value expected for that key.
     */
    public static class IllegalPreferenceValueException extends Exception {
        public IllegalPreferenceValueException(String message) {
            super(message);
        }
    }

    /**
     * Thrown when an unsupported preference key is passed to {@link
     * Cloud9PreferencesHelper#setPreferenceFromCloud9}.
     */
    public static class PreferenceKeyNotFoundException extends Exception {
        public PreferenceKeyNotFoundException(String message) {
            super(message);
        }
    }

    public Cloud9PreferencesHelper() {
        mSearchEnginePreference = new Cloud9SearchEnginePreferenceRegister();
        mPrefServiceBridge = PrefServiceBridge.getInstance();
        mPersonalDataManager = new PersonalDataManagerWrapper();
        SlatePrefServiceBridge.getInstance();
    }

    /**
     * Accepts "true" or "false" in any case, such as "TRUE" or "False", and rejects null, "1",
     * "yes" and " true". This check is needed because `Boolean.parseBoolean` would quietly turn
     * any of those into false.
     */
    public boolean isStringValidBoolean(String value) {
        return value != null &&
                (value.equalsIgnoreCase(Boolean.toString(true)) ||
                        value.equalsIgnoreCase(Boolean.toString(false)));
    }

    public void setPreferenceFromCloud9(Cloud9PreferenceData pref) throws
            IllegalPreferenceValueException, PreferenceKeyNotFoundException {
        final Cloud9Preference cloud9Pref = pref.mCloud9Preference;
        final String serializedValue = pref.mSerializedValue;

        // A null constant throws `NullPointerException` here, not
        // `PreferenceKeyNotFoundException`.
        switch (cloud9Pref) {
            case SEARCH_ENGINE:
                // A null value leaves the engine unchanged; if the template list is not loaded
                // yet, the register stores the key and applies it once loading finishes.
                mSearchEnginePreference.setSearchEngine(serializedValue);
                break;
            case POPUP_BLOCKER_BEHAVIOR: {
                // Unknown text or a null value is reported as IllegalPreferenceValueException.
                PopupBlockerBehavior behavior;
                try {
                    // "allow" and "Block" parse, but "deny" or null throw, and the catch turns
                    // both into `IllegalPreferenceValueException`.
                    behavior = PopupBlockerBehavior.valueOf(
                            serializedValue.toUpperCase(Locale.getDefault()));
                } catch (IllegalArgumentException | NullPointerException e) {
                    throw new IllegalPreferenceValueException(
                            "Unable to set popup blocker behavior preference with serialized "
                                    + "value: '"
                                    + serializedValue + "'.");
                }
                switch (behavior) {
                    case ALLOW:
                        // Content settings category 4: popups
                        WebsitePreferenceBridge.setCategoryEnabled(4, true);
                        break;
                    case ASK:
                    case BLOCK:
                        WebsitePreferenceBridge.setCategoryEnabled(4, false);
                        break;
                    // Reached only if `PopupBlockerBehavior` gains a constant without a case here.
                    default:
                        throw new IllegalPreferenceValueException(
                                "Unable to set popup blocker behavior preference with serialized "
                                        + "value: '"
                                        + serializedValue + "'.");
                }
                break;
            }
            // Accepted without checking or using the value, so even null passes.
            case USE_SECURE_PROXY_CONNECTION:
                break;
            case REMEMBER_PASSWORDS:
                if (isStringValidBoolean(serializedValue)) {
                    // Native boolean pref 17
                    N.MtxNNFos(17, Boolean.parseBoolean(serializedValue));
                } else {
                    throw new IllegalPreferenceValueException(
                            "Unable to set remember passwords behavior preference with serialized "
                                    + "value: '"
                                    + serializedValue + "'.");
                }
                break;
            case ACCEPT_COOKIES:
                if (isStringValidBoolean(serializedValue)) {
                    // Content settings category 0: cookies
                    WebsitePreferenceBridge.setCategoryEnabled(0,
                            Boolean.parseBoolean(serializedValue));
                } else {
                    throw new IllegalPreferenceValueException(
                            "Unable to set accept cookies behavior preference with serialized "
                                    + "value: '"
                                    + serializedValue + "'.");
                }
                break;
            case ENABLE_GEOLOCATION:
                if (isStringValidBoolean(serializedValue)) {
                    // Content settings category 5: geolocation
                    WebsitePreferenceBridge.setCategoryEnabled(5,
                            Boolean.parseBoolean(serializedValue));
                } else {
                    throw new IllegalPreferenceValueException(
                            "Unable to set enable geolocation behavior preference with serialized "
                                    + "value: '"
                                    + serializedValue + "'.");
                }
                break;
            case ENABLE_DOWNLOAD_PROMPT:
                break;
            case SAVE_FORMDATA:
                if (isStringValidBoolean(serializedValue)) {
                    // Parsed once and written to both preferences, so the two never disagree.
                    boolean enabled = Boolean.parseBoolean(serializedValue);
                    // Autofill is controlled by the native boolean prefs 9 and 10
                    N.MtxNNFos(9, enabled);
                    N.MtxNNFos(10, enabled);
                } else {
                    throw new IllegalPreferenceValueException(
                            "Unable to set autofill enabled behavior preference with serialized "
                                    + "value: '"
                                    + serializedValue + "'.");
                }
                break;
            case ENABLE_JAVASCRIPT:
                if (isStringValidBoolean(serializedValue)) {
                    // Content settings category 2: javascript
                    WebsitePreferenceBridge.setCategoryEnabled(2,
                            Boolean.parseBoolean(serializedValue));
                } else {
                    throw new IllegalPreferenceValueException(
                            "Unable to set enable javascript behavior preference with serialized "
                                    + "value: '"
                                    + serializedValue + "'.");
                }
                break;
            case SHOW_SECURITY_WARNINGS:
                break;
            case DO_NOT_TRACK:
                if (isStringValidBoolean(serializedValue)) {
                    // Native boolean pref 29
                    N.MtxNNFos(29, Boolean.parseBoolean(serializedValue));
                } else {
                    throw new IllegalPreferenceValueException(
                            "Unable to set do not track behavior preference with serialized value: "
                                    + "'"
                                    + serializedValue + "'.");
                }
                break;
            // The caption preferences are all accepted and ignored, whatever their value.
            case CC_TEXT_SIZE:
                break;
            case CC_TEXT_COLOR:
                break;
            case CC_TEXT_OPACITY:
                break;
            case CC_FONT:
                break;
            case CC_CHARACTER_ATTRIBUTE:
                break;
            case CC_BACKGROUND_COLOR:
                break;
            case CC_BACKGROUND_OPACITY:
                break;
            case CC_WINDOW_COLOR:
                break;
            case CC_WINDOW_OPACITY:
                break;
            // Every current constant has a case above, so this runs only for a constant added to
            // `Cloud9Preference` without one.
            default:
                throw new PreferenceKeyNotFoundException("Failed to set preference with key '" +
                        cloud9Pref + "'.");
        }
    }
}
