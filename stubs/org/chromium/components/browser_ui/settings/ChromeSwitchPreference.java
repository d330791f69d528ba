// Stand-in for the Chromium engine's org.chromium.components.browser_ui.settings.ChromeSwitchPreference (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.browser_ui.settings;

public class ChromeSwitchPreference extends androidx.preference.SwitchPreferenceCompat {
    public ChromeSwitchPreference(android.content.Context context) {
        super(context);
    }

    public ChromeSwitchPreference(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
