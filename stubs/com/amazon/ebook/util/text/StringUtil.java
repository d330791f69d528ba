// Stand-in for the e-book text library's string helpers (a device library that no registry
// serves). It has no language detector, so a short string's language is guessed to be the
// fallback language.
package com.amazon.ebook.util.text;

public final class StringUtil {
    private StringUtil() {
    }

    public static String shortStringLanguageGuesser(String text, String sortText, LanguageTag fallback) {
        return fallback.toString();
    }
}
