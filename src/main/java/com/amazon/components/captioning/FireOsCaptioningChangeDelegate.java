/*
 * Turns a CaptioningStyle into CSS strings for captions and applies them through the inherited
 * setAll. Colors and the edge type and color pass through androidColorToCssColor and
 * ClosedCaptionEdgeAttribute. The font name comes from a secure system setting, with a few exact
 * names remapped to a CSS family plus style or variant. Nothing happens unless a ContentViewCore
 * is still reachable through the weak reference.
 */
package com.amazon.components.captioning;

import android.content.ContentResolver;
import android.provider.Settings;

import java.lang.ref.WeakReference;

import org.chromium.content.browser.ContentViewCore;
import org.chromium.content.browser.accessibility.captioning.CaptioningChangeDelegate;
import org.chromium.content.browser.accessibility.captioning.CaptioningStyle;

public class FireOsCaptioningChangeDelegate extends CaptioningChangeDelegate {
    /**
     * Held weakly so this delegate does not keep the content view alive; when it is null or
     * cleared, style changes are silently dropped.
     */
    private WeakReference<ContentViewCore> mWeakContentViewCore;

    @Override
    public void onUserStyleChanged(final CaptioningStyle userStyle) {
        final ContentViewCore contentViewCore =
                mWeakContentViewCore == null ? null : mWeakContentViewCore.get();
        if (contentViewCore != null) {
            final ContentResolver contentResolver =
                    contentViewCore.getContext().getContentResolver();
            // The font is read from the secure setting, not from userStyle; the style's typeface
            // only decides below whether a font is applied at all.
            final String font = Settings.Secure.getString(contentResolver,
                    "accessibility_captioning_typeface");
            final String fontColor = androidColorToCssColor(userStyle.getForegroundColor());
            final String backgroundColor = androidColorToCssColor(userStyle.getBackgroundColor());
            final String windowColor = androidColorToCssColor(userStyle.getWindowColor());
            final ClosedCaptionEdgeAttribute edgeAttribute = ClosedCaptionEdgeAttribute
                    .fromSystemEdgeAttribute(
                            userStyle.getEdgeType(),
                            androidColorToCssColor(userStyle.getEdgeColor()));
            // With a null typeface, family, style and variant all stay empty. Otherwise a
            // special-case match supplies all three, for example "Baskerville Italic" gives family
            // "Baskerville" and style "italic". Any other raw name is used as the family as-is,
            // with empty style and variant.
            SpecialCaseClosedCaptionFont specialCaseClosedCaptionFont = null;
            String mFontFamily = "";
            if (userStyle.getTypeface() != null) {
                specialCaseClosedCaptionFont = SpecialCaseClosedCaptionFont.fromRawTypeface(font);
                if (specialCaseClosedCaptionFont != null) {
                    mFontFamily = specialCaseClosedCaptionFont.family;
                } else {
                    mFontFamily = font;
                }
            }
            setAll(
                    backgroundColor,
                    mFontFamily,
                    specialCaseClosedCaptionFont == null ? "" : specialCaseClosedCaptionFont.style,
                    specialCaseClosedCaptionFont == null ? "" : specialCaseClosedCaptionFont.variant,
                    fontColor,
                    edgeAttribute.getTextShadow(),
                    null,
                    windowColor);
        }
    }

    /**
     * Maps exact raw typeface setting strings to the CSS family, style and variant used in place
     * of the raw name.
     */
    private enum SpecialCaseClosedCaptionFont {
        FIREOS_4_CURSIVE("Baskerville Italic", "Baskerville", "italic", ""),
        FIREOS_4_SMALL_CAPS("Georgia, with code to transform the text into all caps", "Georgia", "",
                "small-caps"),
        FIREOS_5_SMALL_CAPS("Bookerly with code to transform text into caps", "Baskerville", "",
                "small-caps");

        /**
         * Matched against the setting value; it is never sent to content.
         */
        private final String mRawTypeface;

        public final String family;
        public final String style;
        public final String variant;

        SpecialCaseClosedCaptionFont(final String rawTypeface, final String family,
                                     final String style, final String variant) {
            mRawTypeface = rawTypeface;
            this.family = family;
            this.style = style;
            this.variant = variant;
        }

        /**
         * Linear scan with case-sensitive equals; a null or unlisted name returns null, which
         * callers treat as no special case.
         */
        public static SpecialCaseClosedCaptionFont fromRawTypeface(final String rawTypeface) {
            for (final SpecialCaseClosedCaptionFont closedCaptionFont :
                    SpecialCaseClosedCaptionFont.values()) {
                if (closedCaptionFont.mRawTypeface.equals(rawTypeface)) {
                    return closedCaptionFont;
                }
            }
            return null;
        }
    }

}
