/*
 * Decides whether a value read from a backup may be applied to a given preference. A search engine
 * value must be a String found in the search_engines resource array, and a popup blocker value
 * must name a PopupBlockerBehavior constant. Each closed-caption preference must be a String
 * naming a constant of its matching enum, and any other preference is accepted as is. Failed
 * lookups give false rather than an exception.
 */
package com.amazon.cloud9.bnr;

import android.content.Context;

import com.amazon.cloud9.R;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.closedcaption.ClosedCaptionColor;
import com.amazon.cloud9.closedcaption.ClosedCaptionEdgeAttribute;
import com.amazon.cloud9.closedcaption.ClosedCaptionFont;
import com.amazon.cloud9.closedcaption.ClosedCaptionOpacity;
import com.amazon.cloud9.closedcaption.ClosedCaptionSize;
import com.amazon.cloud9.preferences.Preference;

import java.util.Arrays;
import java.util.List;

/**
 * Validates remote settings before applying them.
 */
public class PreferenceValidator {

    private final Context context;

    /**
     * Construct a new PreferenceValidator with the specified Context.
     * @param context used for resource lookups
     */
    public PreferenceValidator(final Context context) {
        this.context = context;
    }

    /**
     * Perform validation of the preference value based on its
     * preference key.
     * @param pref enum with a preference value
     * @param value preference value
     * @return true if the preference value is valid, false otherwise
     */
    public boolean validate(final Preference pref, final Object value) {
        // Starts true, so preferences with no case below, such as PREF_LOAD_IMAGES, pass with any
        // value.
        boolean isValid = true;
        try {
            switch (pref) {
                case PREF_SEARCH_ENGINE:
                    isValid = validateSearchEngineNameAndReturn(context, value);
                    break;
                case PREF_POPUP_BLOCKER_BEHAVIOR:
                    isValid = validatePopupBlockerBehavior(value);
                    break;
                case CC_TEXT_COLOR:
                    // Only the name is checked and the result is discarded. A String equal to a
                    // constant's name passes, a different spelling or case throws
                    // IllegalArgumentException, and a non-String value throws ClassCastException
                    // at the cast.
                    ClosedCaptionColor.valueOf((String) value);
                    break;
                case CC_TEXT_OPACITY:
                    ClosedCaptionOpacity.valueOf((String) value);
                    break;
                case CC_TEXT_SIZE:
                    ClosedCaptionSize.valueOf((String) value);
                    break;
                case CC_FONT:
                    ClosedCaptionFont.valueOf((String) value);
                    break;
                case CC_CHARACTER_ATTRIBUTE:
                    ClosedCaptionEdgeAttribute.valueOf((String) value);
                    break;
                case CC_BACKGROUND_COLOR:
                    ClosedCaptionColor.valueOf((String) value);
                    break;
                case CC_BACKGROUND_OPACITY:
                    ClosedCaptionOpacity.valueOf((String) value);
                    break;
                case CC_WINDOW_COLOR:
                    ClosedCaptionColor.valueOf((String) value);
                    break;
                case CC_WINDOW_OPACITY:
                    ClosedCaptionOpacity.valueOf((String) value);
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException | ClassCastException e) {
            isValid = false;
        }
        return isValid;
    }

    private static boolean validatePopupBlockerBehavior(final Object value) {
        boolean isValid = false;
        try {
            // Uses toString, so unlike the closed-caption cases a non-String value passes if its
            // text is a constant name.
            WebViewSettings.PopupBlockerBehavior.valueOf(value.toString());
            isValid = true;
        } catch (final IllegalArgumentException e) {
        }

        return isValid;
    }

    private static boolean validateSearchEngineNameAndReturn(final Context context,
            final Object value) {
        // Non-String values are rejected before the resources are read.
        if (!(value instanceof String)) {
            return false;
        }

        final List<String> allSearchEngineNames = getAllSearchEngineNames(context);
        // The value must exactly match one array entry, case included.
        return allSearchEngineNames.contains(value);
    }

    private static List<String> getAllSearchEngineNames(final Context context) {
        final String[] searchEngines = context.getResources().getStringArray(
                R.array.search_engines);

        // The array is read from resources on every validation, and Arrays.asList only wraps it so
        // contains can be used.
        return Arrays.asList(searchEngines);
    }
}
