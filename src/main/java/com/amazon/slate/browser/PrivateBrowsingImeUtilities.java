/*
 * Helpers that rewrite an editor input type for private browsing, and that decide from the
 * keyboard subtype and a numeric Fire OS version whether the rewrite applies.
 */
package com.amazon.slate.browser;

import android.text.InputType;
import android.view.inputmethod.InputMethodSubtype;

import com.amazon.fireos.FireOsVersion$EnumUnboxingLocalUtility;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public abstract class PrivateBrowsingImeUtilities {

    public static final List VISIBLE_PASSWORD_LANGUAGE_BLACKLIST = Arrays.asList(new String[]{Locale.JAPANESE.getLanguage()});

    // Plain text fields (other than web password fields) become visible-password fields, and
    // suggestions are always turned off.
    public static int applyPrivateInputType(int i) {
        if ((i & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT && (i & InputType.TYPE_MASK_VARIATION) != InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
            // The mask 0xfff00f keeps the class and flag bits and clears bits 4–11, the variation
            // field. Example: a URI text field, 0x11, becomes 0x01 | 0x90 = 0x91, then 0x80091
            // with no-suggestions.
            i = (i & 0xfff00f) | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }
        return i | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    }

    /**
     * Returns false for a null subtype, for version 1 or any version passing the at-least-3 check,
     * and for Japanese keyboards; otherwise returns true.
     */
    public static boolean shouldApplyPrivateInputType(InputMethodSubtype inputMethodSubtype, int fireOsVersion) {
        if (inputMethodSubtype != null) {
            Locale locale = new Locale(inputMethodSubtype.getLocale());
            if (FireOsVersion$EnumUnboxingLocalUtility._isGreaterOrEqual(fireOsVersion, 3) || fireOsVersion == 1) {
                return false;
            }
            for (Object language : VISIBLE_PASSWORD_LANGUAGE_BLACKLIST) {
                if (((String) language).equals(locale.getLanguage())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
