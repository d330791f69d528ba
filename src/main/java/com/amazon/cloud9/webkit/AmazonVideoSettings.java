package com.amazon.cloud9.webkit;

/**
 * Interface defining methods of passing closed caption configuration properties thru setting store.
 * <p>
 * Mediated through AmazonWebSettings
 */

public interface AmazonVideoSettings {

    /**
     * Set the font family to be used to render the closed caption sub title.
     */
    void setCCFontFamily(String fontFamily);

    /**
     * Set the text color to be used to render the closed caption sub title.
     * <p>
     * Supported format is ARGB. i.e. 0xa1b2c3d4
     */
    void setCCTextColor(String textColor);

    /**
     * Set the font style to be used to render the closed caption sub title.
     */
    void setCCFontStyle(String fontStyle);

    /**
     * Set the font variant to be used to render the closed caption sub title.
     */
    void setCCFontVariant(String fontVariant);

    /**
     * Set the font size to be used to render the closed caption sub title.
     * <p>
     * Supported suffix is [em, px, %]
     * em: unit size used for a given font
     * px: pixels
     * %: relative length unit in terms of the computed values of the same property on the element's parent
     * @param fontSize font size
     */
    void setCCTextSize(String fontSize);

    /**
     *  Set the text shadow to be used to render the closed caption sub title.
     * <p>
     * Supported format is string, follow the rule of CSS text-shadow property
     */
    void setCCTextShadow(String textShadow);

    /**
     * Set the color of the background box of the closed caption sub title.
     * <p>
     * Supported format is ARGB. i.e. 0xa1b2c3d4
     * @param backgroundColor background color
     */
    void setCCBackgroundColor(String backgroundColor);

    /**
     * Set the color of the window box of the closed caption sub title.
     * <p>
     * Supported format is ARGB. i.e. 0xa1b2c3d4
     * @param windowColor window color
     */
    void setCCWindowColor(String windowColor);

    /**
     * Set flag to enable or disable the closed caption sub title feature
     */
    void setCCEnabled(boolean enable);
}
