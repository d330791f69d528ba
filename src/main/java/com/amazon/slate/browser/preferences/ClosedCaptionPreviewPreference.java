/*
 * Shows a live sample of the current caption style inside the captioning settings screen. Each
 * time the view is bound, it reads the stored caption settings from this preference's
 * SharedPreferences and applies size, color, edge shadow, font, background and window color to a
 * preview text view and the window view behind it. Size, edge and font are stored as enum names
 * and parsed back with each enum's fromString. The three colors come from
 * FireOs2CaptioningSyncUtils as rgba strings and are turned into Android ARGB ints, with an empty
 * string giving a fallback color.
 */
package com.amazon.slate.browser.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.amazon.components.captioning.FireOs2CaptioningSyncUtils;
import com.amazon.components.captioning.Font;
import com.amazon.components.captioning.FontShadow;
import com.amazon.components.captioning.FontSize;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.slate.R;

/**
 * Provides a preview window within the captioning Settings menu to show how current caption
 * settings will look. The preview pulls caption settings from the same SharedPreferences as all
 * accessibility settings and is updated when changes are made.
 */
public class ClosedCaptionPreviewPreference extends Preference {
    /**
     * Both views are replaced on every bind, and the style setters below read them, so the setters
     * must run after these fields are assigned.
     */
    private TextView mPreviewTextView;
    private View mPreviewWindowView;

    public ClosedCaptionPreviewPreference(Context context, AttributeSet attrs) {
        // Passes a default style of 0 to the three-argument constructor.
        this(context, attrs, 0);
    }

    public ClosedCaptionPreviewPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
        // Java asserts run only when assertions are enabled, so without them this check has no
        // effect.
        assert FireOsUtilities.isFireOsVersion(2);
    }

    private void initialize() {
        setLayoutResource(R.layout.closed_caption_preview);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mPreviewTextView = (TextView) view.findViewById(R.id.preview_text);
        mPreviewWindowView = view.findViewById(R.id.preview_window);

        // Every setter reads the stored values again, so the preview is only as current as the
        // last bind.
        SharedPreferences sharedPreferences = getSharedPreferences();
        setFontSize(sharedPreferences);
        setFontColor(sharedPreferences);
        setShadow(sharedPreferences);
        setFontType(sharedPreferences);
        setBackgroundColor(sharedPreferences);
        setWindowColor(sharedPreferences);
    }

    private void setFontSize(SharedPreferences sharedPreferences) {
        float pixelSize =
                FontSize.fromString(
                                sharedPreferences.getString(
                                        "cc_text_size", ""))
                        .getPixelEquivalent();
        // TextView.setTextSize with a single float treats the value as scaled pixels.
        mPreviewTextView.setTextSize(pixelSize);
    }

    private void setFontColor(SharedPreferences sharedPreferences) {
        String color = FireOs2CaptioningSyncUtils.getFontColor(sharedPreferences);
        // White is used when no font color is stored, while the background and window fall back to
        // transparent.
        mPreviewTextView.setTextColor(rgbStringToArgb(color, Color.WHITE));
    }

    private void setBackgroundColor(SharedPreferences sharedPreferences) {
        String color = FireOs2CaptioningSyncUtils.getBackgroundColor(sharedPreferences);
        mPreviewTextView.setBackgroundColor(rgbStringToArgb(color, Color.TRANSPARENT));
    }

    private void setWindowColor(SharedPreferences sharedPreferences) {
        String color = FireOs2CaptioningSyncUtils.getWindowColor(sharedPreferences);
        mPreviewWindowView.setBackgroundColor(rgbStringToArgb(color, Color.TRANSPARENT));
    }

    /**
     * Converts a String in rgba(r, g, b, a) format into an integer value for an android color.
     *
     * @param rgbString string of form rgba(r, g, b, a)
     * @param defaultColor color if rgbString is empty
     * @return integer report of android color
     */
    private int rgbStringToArgb(String rgbString, int defaultColor) {
        // An empty string means no color is set, so the default color is used.
        if (rgbString.equals("")) {
            return defaultColor;
        }
        // Removes the five-character rgba( prefix and the closing parenthesis. For example,
        // rgba(255, 0, 0, 0.5) becomes 255, 0, 0, 0.5, which splits into red 255, green 0, blue 0
        // and alpha (int)(255 * 0.5) = 127, since the cast drops the fraction.
        String temp = rgbString.substring(5, rgbString.length() - 1);
        String[] values = temp.split(",");
        return Color.argb(
                (int) ((255 * Double.parseDouble(values[3].trim()))),
                Integer.parseInt(values[0].trim()),
                Integer.parseInt(values[1].trim()),
                Integer.parseInt(values[2].trim()));
    }

    private void setShadow(SharedPreferences sharedPreferences) {
        FontShadow shadow =
                FontShadow.fromString(
                        sharedPreferences.getString(
                                "cc_character_attribute", ""));
        // Arguments are blur radius, x offset, y offset and color. NONE uses radius 0 to clear any
        // earlier shadow, RAISED offsets up and left, and DROP_SHADOWED and DEPRESSED offset down
        // and right, in black and dark gray.
        switch (shadow) {
            case NONE:
                mPreviewTextView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                break;
            case UNIFORM:
                mPreviewTextView.setShadowLayer(15, 0, 0, Color.DKGRAY);
                break;
            case DROP_SHADOWED:
                mPreviewTextView.setShadowLayer(10, 5, 5, Color.BLACK);
                break;
            case RAISED:
                mPreviewTextView.setShadowLayer(10, -5, -5, Color.DKGRAY);
                break;
            case DEPRESSED:
                mPreviewTextView.setShadowLayer(10, 5, 5, Color.DKGRAY);
                break;
        }
    }

    private void setFontType(SharedPreferences sharedPreferences) {
        Font currentFont =
                Font.fromString(
                        sharedPreferences.getString("cc_font", ""));
        // All caps is reset on every bind, so it stays on only while SMALL_CAPS is the chosen
        // font.
        mPreviewTextView.setAllCaps(false);
        switch (currentFont) {
            case DEFAULT:
                mPreviewTextView.setTypeface(Typeface.DEFAULT);
                break;
            case MONOSPACED_SERIFS:
                mPreviewTextView.setTypeface(Typeface.create("Lucida Console", Typeface.NORMAL));
                break;
            case PROPORTIONAL_SERIFS:
                mPreviewTextView.setTypeface(Typeface.create("Georgia", Typeface.NORMAL));
                break;
            case MONOSPACED_SANS:
                mPreviewTextView.setTypeface(Typeface.create("Droid Sans Mono", Typeface.NORMAL));
                break;
            case PROPORTIONAL_SANS:
                mPreviewTextView.setTypeface(Typeface.create("Helvetica", Typeface.NORMAL));
                break;
            case CASUAL:
                mPreviewTextView.setTypeface(Typeface.create("MotoyaLMaru", Typeface.NORMAL));
                break;
            case CURSIVE:
                mPreviewTextView.setTypeface(Typeface.create("Baskerville", Typeface.ITALIC));
                break;
            // Small caps is shown as a serif font with every letter uppercased.
            case SMALL_CAPS:
                mPreviewTextView.setTypeface(Typeface.create("Georgia", Typeface.NORMAL));
                mPreviewTextView.setAllCaps(true);
                break;
        }
    }
}
