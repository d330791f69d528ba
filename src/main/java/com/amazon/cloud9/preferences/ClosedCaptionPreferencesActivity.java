/*
 * Shows the closed caption settings screen and keeps the app-wide ClosedCaptionSettings singleton
 * in step with stored preferences. The activity attaches one fragment. That fragment loads the
 * preference XML, registers itself and the live preview with the shared PreferencesManager, and
 * copies all nine stored caption values into the singleton. After that, each change the manager
 * reports is copied into the singleton and announced as a ClosedCaptionSettingsChangedEvent on the
 * application's event manager. Both listeners are unregistered when the fragment is destroyed.
 */
package com.amazon.cloud9.preferences;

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
import com.amazon.cloud9.data.Managers;
import com.amazon.cloud9.event.EventManager;

import javax.annotation.CheckForNull;

/**
 * Activity containing Closed Caption preference views
 */
public class ClosedCaptionPreferencesActivity extends BasePreferencesActivity {
    private static final String CLOSED_CAPTION_PREFERENCE_FRAGMENT_TAG = "closed_caption_preference_fragment";

    /**
     * Fragment to instantiate closed caption ui layout that lives in the cc preference xml file.
     */
    public static class ClosedCaptionPreferenceFragment extends BasePreferenceFragment
        implements PreferencesManager.ChangeListener {
        /**
         * Stays null until onCreate has finished setupPreferences, so a change reported before
         * then updates the singleton but posts no event.
         */
        @CheckForNull
        private EventManager globalEventManager;
        /**
         * Taken once per fragment instance; the same manager is used to register listeners, read
         * values and unregister listeners.
         */
        private final PreferencesManager manager = Managers.getPreferencesManager();

        /**
         * {@inheritDoc}
         */
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The preference screen exists only after setupPreferences has loaded the XML, and the
            // event manager lookup below takes its context from that screen, so this order is
            // required.
            setupPreferences();

            globalEventManager = BrowserApplication.fromAndroidContext(getPreferenceScreen().getContext())
                .getEventManager();
        }

        @Override
        public void onDestroy() {
            // The listeners registered in setupPreferences leave the shared manager with this fragment.
            manager.unregisterOnPreferenceChangedListener((ClosedCaptionPreviewPreference) findPreference("preview"));
            manager.unregisterOnPreferenceChangedListener(this);
            super.onDestroy();
        }

        private void setupPreferences() {
            // Load the preferences and register the preview and this fragment as change listeners
            addPreferencesFromResource(R.xml.closed_caption_preferences2);

            ClosedCaptionPreviewPreference previewPreference =
                    (ClosedCaptionPreviewPreference) this.findPreference("preview");
            // The preview gets change callbacks from here on, but it ignores them until its views
            // are bound.
            manager.registerOnPreferenceChangedListener(previewPreference);
            manager.registerOnPreferenceChangedListener(this);

            // Copies every caption preference this screen edits into the singleton once, so it
            // matches storage before anything changes; refresh is called directly, so this pass
            // posts no event.
            for (final Preference pref : new Preference[]{Preference.CC_TEXT_COLOR, Preference.CC_TEXT_OPACITY,
                Preference.CC_TEXT_SIZE, Preference.CC_CHARACTER_ATTRIBUTE, Preference.CC_FONT,
                Preference.CC_BACKGROUND_COLOR, Preference.CC_BACKGROUND_OPACITY,
                Preference.CC_WINDOW_COLOR, Preference.CC_WINDOW_OPACITY }) {
                refreshClosedCaptionSetting(pref);
            }
        }

        /**
         * Reads one stored name, or the listed default when nothing is stored, and converts it
         * with the enum's valueOf, which throws IllegalArgumentException if the text names no
         * constant. For example, CC_TEXT_SIZE with nothing stored gives ClosedCaptionSize.NORMAL.
         * The singleton is changed in place and returned so the caller can post it; a preference
         * outside the nine leaves it unchanged.
         */
        private ClosedCaptionSettings refreshClosedCaptionSetting(final Preference preference) {
            final ClosedCaptionSettings ccSettings = ClosedCaptionSettings.getInstance();

            switch (preference) {
                case CC_TEXT_COLOR:
                    ccSettings.setTextColor(ClosedCaptionColor.valueOf(
                            manager.getString(preference, ClosedCaptionColor.DEFAULT.name())));
                    break;
                case CC_TEXT_OPACITY:
                    ccSettings.setTextOpacity(ClosedCaptionOpacity.valueOf(
                            manager.getString(preference, ClosedCaptionOpacity.FULL.name())));
                    break;
                case CC_TEXT_SIZE:
                    ccSettings.setTextSize(ClosedCaptionSize.valueOf(
                            manager.getString(preference, ClosedCaptionSize.NORMAL.name())));
                    break;
                case CC_CHARACTER_ATTRIBUTE:
                    ccSettings.setEdgeAttribute(ClosedCaptionEdgeAttribute.valueOf(
                            manager.getString(preference, ClosedCaptionEdgeAttribute.NONE.name())));
                    break;
                case CC_FONT:
                    ccSettings.setFont(ClosedCaptionFont.valueOf(
                            manager.getString(preference, ClosedCaptionFont.DEFAULT.name())));
                    break;
                case CC_BACKGROUND_COLOR:
                    ccSettings.setBackgroundColor(ClosedCaptionColor.valueOf(
                            manager.getString(preference, ClosedCaptionColor.DEFAULT.name())));
                    break;
                case CC_BACKGROUND_OPACITY:
                    ccSettings.setBackgroundOpacity(ClosedCaptionOpacity.valueOf(
                            manager.getString(preference, ClosedCaptionOpacity.FULL.name())));
                    break;
                case CC_WINDOW_COLOR:
                    ccSettings.setWindowColor(ClosedCaptionColor.valueOf(
                            manager.getString(preference, ClosedCaptionColor.DEFAULT.name())));
                    break;
                case CC_WINDOW_OPACITY:
                    ccSettings.setWindowOpacity(ClosedCaptionOpacity.valueOf(
                            manager.getString(preference, ClosedCaptionOpacity.FULL.name())));
                    break;
                default:
                    break;
            }

            return ccSettings;
        }

        /**
         * Used for updating browser-wide singleton {@link ClosedCaptionSettings}.
         */
        @Override
        public void onPreferenceChanged(final Preference newPreference) {
            // Every reported preference, caption or not, goes through refresh and, once the event
            // manager is known, is announced with the current singleton.
            final ClosedCaptionSettings ccSettings = refreshClosedCaptionSetting(newPreference);

            if (globalEventManager != null) {
                globalEventManager.post(new ClosedCaptionSettingsChangedEvent(ccSettings));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderBarMainTitle(R.string.closed_caption_preferences_header);

        // A non-null bundle means the activity is being recreated, so the fragment is attached
        // only on a first start.
        if (savedInstanceState == null) {
            setPreferenceFragment(new ClosedCaptionPreferenceFragment(), CLOSED_CAPTION_PREFERENCE_FRAGMENT_TAG);
        }
    }

}
