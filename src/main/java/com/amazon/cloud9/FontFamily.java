package com.amazon.cloud9;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Represents fonts available in Cloud9
 */
public enum FontFamily
{
    /* Typeface name, display name, is custom, language set */
    SANS("sans-serif", "Sans Serif", false, LanguageSet.ALL),
    /**
     * Declaration order is the order of the lists returned by getAllSupportedFonts and
     * getSupportedFonts.
     */
    SERIF("serif", "Serif", false, LanguageSet.ALL),
    GEORGIA("Georgia", "Georgia", true, LanguageSet.LATIN),
    PALATINO("Palatino", "Palatino", true, LanguageSet.LATIN),
    BASKERVILLE("Baskerville", "Baskerville", true, LanguageSet.LATIN),
    HELVETICA("Helvetica", "Helvetica", true, LanguageSet.LATIN),
    LUCIDA("Lucida Sans", "Lucida", true, LanguageSet.LATIN),
    /**
     * Display names are given in the font's own script as Unicode escapes.
     */
    TBGOTHICMED("TBGothic", "\u30B4\u30B7\u30C3\u30AF", true, LanguageSet.JA), // Gothic
    TBMINCHOMEDIUM("TBMincho", "\u660E\u671D", true, LanguageSet.JA), // Mincho
    STBSHUSONG("STBShusong", "\u5B8B\u4F53", true, LanguageSet.CN), // Chinese Font - Shusong
    MYINGHEI("MYing Hei S", "\u9ED1\u4F53", true, LanguageSet.CN), // Chinese Font - MYingHei
    KAI("STKaiti", "\u6977\u4F53", true, LanguageSet.CN), // Chinese Font Kai
    YUAN("STZhongyuan", "\u5706\u4F53", true, LanguageSet.CN); // Chinese Font Yuan
    private final String typefaceName;
    private final String displayName;
    private final LanguageSet languages;
    private final Typeface typeface;
    private final boolean isSupported;

    /**
     * @param typefaceName Literal name of typeface
     * @param displayName Name (in the appropriate locale) of typeface
     * @param isCustom Is the typeface a custom typeface (as opposed to a Android build-in)
     * @param languages Script set supported by this fontface
     */
    private FontFamily(String typefaceName, String displayName, boolean isCustom,
            LanguageSet languages)
    {
        this.typefaceName = typefaceName;
        this.displayName = displayName;
        this.languages = languages;
        // Runs once per constant when the enum class is initialized.
        this.typeface = Typeface.create(typefaceName, Typeface.NORMAL);
        // Built-in families are always supported. A custom family is supported only when the
        // created typeface is not the default fallback, which Typeface.create returns for an
        // unknown family.
        isSupported = !isCustom || (typeface != null && !typeface.equals(Typeface.DEFAULT));
    }

    /**
     * Gets the display name of the fontface
     *
     * @return displayName the display name of the fontface
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * Gets the typeface name of the fontface
     *
     * @return typefaceName the typeface name of the fontface
     */
    public String getTypefaceName()
    {
        return typefaceName;
    }

    /**
     * Gets the typeface of the fontface
     *
     * @return typeface the typeface of the fontface
     */
    public Typeface getTypeface()
    {
        return typeface;
    }

    /**
     * Is the fontface supported by Cloud9 on the device?
     *
     * @return isSupported whether the fontface is supported
     */
    public boolean isSupported()
    {
        return isSupported;
    }

    /**
     * Is this character set supported by this language code?
     *
     * languageCode Language code to check
     *
     * @return whether a fontface is supported by the language code
     */
    public boolean isAvailableForLanguage(String languageCode)
    {
        return languages.contains(languageCode);
    }

    /**
     * Gets the default fontface for current Locale
     *
     * @return default fontface for current Locale
     */
    public static FontFamily getDefault()
    {
        // This follows the locale current at the time of the call.
        Locale current = Locale.getDefault();
        return getDefault(current.getLanguage());
    }

    /**
     * Gets the default fontface for the specified language code
     *
     * @param languageCode the language code
     */
    public static FontFamily getDefault(final String languageCode)
    {
        // Check if language is Japanese and if the default Japanese if FontFamily is supported
        if (LanguageSet.getSet(languageCode).equals(LanguageSet.JA))
        {
            if (TBMINCHOMEDIUM.isSupported())
            {
                return TBMINCHOMEDIUM;
            }
        }
        // Check if language is Chinese and if Chinese font family is supported
        else if  (LanguageSet.getSet(languageCode).equals(LanguageSet.CN))
        {
            if (STBSHUSONG.isSupported())
            {
                return STBSHUSONG;
            }
        }
        else if  (LanguageSet.getSet(languageCode).equals(LanguageSet.LATIN))
        {
            // Check if language is Latin and if the default Latin if FontFamily is supported
            if (GEORGIA.isSupported())
            {
                return GEORGIA;
            }
        }
        // Reached for any other language set, or when the preferred font for the set is not
        // installed.
        return SERIF;
    }

    /**
     * Gets all fontfaces supported by Cloud9 on the device, ignoring locale.
     *
     * @return Array of supported Fontfaces
     */
    public static FontFamily[] getAllSupportedFonts()
    {
        // Unlike getSupportedFonts, SANS and SERIF are included here because built-ins are always
        // supported.
        List<FontFamily> supportedFonts = new ArrayList<FontFamily>();
        for (FontFamily font : values())
        {
            if (font.isSupported())
                supportedFonts.add(font);
        }
        return supportedFonts.toArray(new FontFamily[supportedFonts.size()]);
    }

    /**
     * Gets all supported fontfaces (based on the current locale)
     *
     * @return Array of supported Fontfaces
     */
    public static FontFamily[] getSupportedFonts()
    {
        return getSupportedFonts(Locale.getDefault().getLanguage());
    }

    /**
     * Gets all supported fontfaces (based on the language specified)
     *
     * @return Array of supported Fontfaces
     */
    public static FontFamily[] getSupportedFonts(final String languageCode)
    {
        List<FontFamily> supportedFonts = new ArrayList<FontFamily>();
        for (FontFamily font : values())
        {
            // Fonts for every language (SANS, SERIF) are left out of the scan and appended only by
            // the fallback below.
            if (font.isSupported() && font.languages.contains(languageCode)
                    && !font.languages.equals(LanguageSet.ALL))
            {
                supportedFonts.add(font);
            }
        }
        // With fewer than two language-specific fonts, SERIF and SANS are appended. A Latin device
        // with only Georgia gets [GEORGIA, SERIF, SANS]. With two or more, neither is offered.
        if (supportedFonts.size() < 2)
        {
            // Somehow, we can't find a Chinese/Japanese font for this language
            supportedFonts.add(SERIF);
            supportedFonts.add(SANS);
        }
        return supportedFonts.toArray(new FontFamily[supportedFonts.size()]);
    }
}
