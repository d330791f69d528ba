/*
 * Changes are copied only while the screen is in front, between onResume and onPause. Each change
 * is validated for its key, turned into the key's enum constant and stored in the shared settings
 * instance, which is then posted to the event manager.
 */
package com.amazon.cloud9.preference;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.R;
import com.amazon.cloud9.closedcaption.ClosedCaptionColor;
import com.amazon.cloud9.closedcaption.ClosedCaptionEdgeAttribute;
import com.amazon.cloud9.closedcaption.ClosedCaptionFont;
import com.amazon.cloud9.closedcaption.ClosedCaptionOpacity;
import com.amazon.cloud9.closedcaption.ClosedCaptionSettings;
import com.amazon.cloud9.closedcaption.ClosedCaptionSettingsChangedEvent;
import com.amazon.cloud9.closedcaption.ClosedCaptionSize;

/**
 * The closed caption settings, opened from the video player's caption options. Each stored change
 * of a caption setting is checked (a value that names none becomes the setting's default), copied
 * into the browser-wide {@link ClosedCaptionSettings} and announced with a
 * {@link ClosedCaptionSettingsChangedEvent}.
 */
public class ClosedCaptionPreferenceActivity extends Cloud9BasePreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference XML defines the keys that the change handler matches against the
        // ClosedCaptionSettings key getters.
        addPreferencesFromResource(R.xml.closed_caption_settings);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so a paused screen neither receives changes nor
        // stays registered with the preferences.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // getAll reads the stored value whatever its type. A removed key gives null, which
        // String.valueOf turns into the text "null", and that text is what gets validated.
        final Object value = ClosedCaptionSettings.validateClosedCaptionSettingAndReturn(key,
                String.valueOf(preferences.getAll().get(key)));
        // Not a caption setting.
        if (value == null) {
            return;
        }
        // The cast and the valueOf calls below rely on the validated value being the name of a
        // constant in the key's enum; anything else throws ClassCastException or
        // IllegalArgumentException.
        final String name = (String) value;
        final ClosedCaptionSettings settings = ClosedCaptionSettings.getInstance();
        // Colour and opacity keys share one enum each across text, background and window, so only
        // the key decides which setter runs.
        if (key.equals(ClosedCaptionSettings.getTextColorKey())) {
            settings.setTextColor(ClosedCaptionColor.valueOf(name));
        } else if (key.equals(ClosedCaptionSettings.getTextOpacityKey())) {
            settings.setTextOpacity(ClosedCaptionOpacity.valueOf(name));
        } else if (key.equals(ClosedCaptionSettings.getTextSizeKey())) {
            settings.setTextSize(ClosedCaptionSize.valueOf(name));
        } else if (key.equals(ClosedCaptionSettings.getFontKey())) {
            settings.setFont(ClosedCaptionFont.valueOf(name));
        } else if (key.equals(ClosedCaptionSettings.getEdgeAttributeKey())) {
            settings.setEdgeAttribute(ClosedCaptionEdgeAttribute.valueOf(name));
        } else if (key.equals(ClosedCaptionSettings.getBackgroundColorKey())) {
            settings.setBackgroundColor(ClosedCaptionColor.valueOf(name));
        } else if (key.equals(ClosedCaptionSettings.getBackgroundOpacityKey())) {
            settings.setBackgroundOpacity(ClosedCaptionOpacity.valueOf(name));
        } else if (key.equals(ClosedCaptionSettings.getWindowColorKey())) {
            settings.setWindowColor(ClosedCaptionColor.valueOf(name));
        } else if (key.equals(ClosedCaptionSettings.getWindowOpacityKey())) {
            settings.setWindowOpacity(ClosedCaptionOpacity.valueOf(name));
        }
        // Posted for every key that passed validation, even one that matches no branch above;
        // listeners receive the shared settings instance, not a copy.
        BrowserApplication.fromAndroidContext(this).getEventManager()
                .post(new ClosedCaptionSettingsChangedEvent(settings));
    }
}
