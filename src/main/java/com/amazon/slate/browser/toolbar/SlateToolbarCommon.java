/*
 * Static toolbar helpers: one sets the url bar's IME options and input type for normal or private
 * browsing, and a flag records that native initialization was marked.
 */
package com.amazon.slate.browser.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.amazon.fireos.FireOsUtilities;
import com.amazon.slate.browser.PrivateBrowsingImeUtilities;
import com.amazon.slate.utils.LocaleUtils;

import java.util.List;
import java.util.Locale;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.omnibox.UrlBarApi26;

public abstract class SlateToolbarCommon {
    /** Sets the IME options and input type of the url bar depending on whether private browsing is on. */
    public static void setImeDictionaryShouldSaveUserInput(Context context, UrlBarApi26 urlBar, boolean privateBrowsing){
        // A null bar makes this a no-op, before any system service lookup.
        if (urlBar == null) return;

        InputMethodSubtype ims = ((InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE)).getCurrentInputMethodSubtype();

        List<String> visiblePasswordBlackListLanguages = PrivateBrowsingImeUtilities.VISIBLE_PASSWORD_LANGUAGE_BLACKLIST;

        // Private mode passes the "privateInputMode" IME option; otherwise the option is cleared
        // with null.
        urlBar.setPrivateImeOptions(privateBrowsing ? "privateInputMode" : null);

        // Replace the text variation with the URI variation.
        int inputType = (urlBar.getInputType() & ~InputType.TYPE_MASK_VARIATION) | InputType.TYPE_TEXT_VARIATION_URI;
        String language = LocaleUtils.LANGUAGE_EN;
        Context appContext = ContextUtils.sApplicationContext;
        // With a Japanese default locale and a hardware QWERTY keyboard, the bar keeps its class
        // but drops any variation, undoing the URI variation.
        if (Locale.JAPAN.getLanguage().equals(Locale.getDefault().getLanguage()) && appContext.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY) {
            inputType = urlBar.getInputType() & ~InputType.TYPE_MASK_VARIATION;
        }
        if (privateBrowsing
                && PrivateBrowsingImeUtilities
                    .shouldApplyPrivateInputType(
                        ims,
                        FireOsUtilities.getFireOsVersion())) {
            // Applied last so the private flags sit on top of whichever variation was chosen.
            inputType = PrivateBrowsingImeUtilities.applyPrivateInputType(inputType);
        }
        // The typeface is read before setInputType and reapplied after it, since changing the
        // input type may alter it.
        Typeface currentTypeface =
            urlBar.getFontVariationSettingsManager().mOriginalTypeface;
        urlBar.setInputType(inputType);
        urlBar.setTypeface(currentTypeface);
    }

    /** Whether the browser's native side (and with it the toolbar's handlers) is ready. */
    public static boolean sNativeInitialized;

    /**
     * Only sets the flag to true; nothing here resets it.
     */
    public static void markNativeInitialized() {
        sNativeInitialized = true;
    }
}
