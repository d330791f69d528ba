/*
 * An accessibility settings page that removes a fixed set of preferences after the parent builds
 * its screen. It also removes the captions entry when system captioning is off. Both removals look
 * up each key and skip any key absent from the screen, so the lists may name preferences the
 * parent never added.
 */
package com.amazon.slate.echo.settings.accessibility;

import android.os.Bundle;
import android.view.accessibility.CaptioningManager;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import org.chromium.base.ContextUtils;
import org.chromium.components.browser_ui.accessibility.AccessibilitySettings;

public class EchoAccessibilitySettings extends AccessibilitySettings {
    public static final String[] PREFS_TO_REMOVE = {
        "reader_for_accessibility",
        "image_descriptions",
        "page_zoom_always_show",
        "page_zoom_include_os_adjustment",
        "jump_start_omnibox"
    };

    @Override
    public final void onCreatePreferences(String rootKey, Bundle savedInstanceState) {
        super.onCreatePreferences(rootKey, savedInstanceState);
        // If there is no preference screen, nothing is removed; keys that are not found are
        // filtered out before removal.
        Optional.ofNullable(getPreferenceScreen())
                .ifPresent(
                        prefScreen -> {
                            Arrays.stream(PREFS_TO_REMOVE)
                                    .filter(Objects::nonNull)
                                    .map(this::<androidx.preference.Preference>findPreference)
                                    .filter(Objects::nonNull)
                                    .forEach(
                                            preference -> {
                                                if (preference == null) return;
                                                prefScreen.removePreference(preference);
                                            });
                        });

        // Captioning state is read from the application context's captioning service; when
        // captioning is enabled, the captions entry stays.
        if (!((CaptioningManager)
                        ContextUtils.sApplicationContext.getSystemService("captioning"))
                .isEnabled()) {
            // The same lookup and removal as above, applied to the single captions key.
            String[] remove = {"captions"};
            Optional.ofNullable(getPreferenceScreen())
                    .ifPresent(
                            prefScreen -> {
                                Arrays.stream(remove)
                                        .filter(Objects::nonNull)
                                        .map(this::<androidx.preference.Preference>findPreference)
                                        .filter(Objects::nonNull)
                                        .forEach(
                                                preference -> {
                                                    if (preference == null) return;
                                                    prefScreen.removePreference(preference);
                                                });
                            });
        }
    }
}
