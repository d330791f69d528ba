/*
 * Draws a live sample caption whose text, background and surrounding window follow the stored
 * caption preferences. When the framework binds the layout, the text and window views are captured
 * and all nine caption preferences are applied. After that, the PreferencesManager calls
 * onPreferenceChanged, and update redraws only the part tied to the changed key. Colors come from
 * getRGBAFromPreferences, which merges a color preference and its paired opacity into one ARGB
 * int.
 */
package com.amazon.cloud9.preferences;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.closedcaption.ClosedCaptionColor;
import com.amazon.cloud9.closedcaption.ClosedCaptionEdgeAttribute;
import com.amazon.cloud9.closedcaption.ClosedCaptionFont;
import com.amazon.cloud9.closedcaption.ClosedCaptionOpacity;
import com.amazon.cloud9.closedcaption.ClosedCaptionSettings;
import com.amazon.cloud9.closedcaption.ClosedCaptionSize;
import com.amazon.cloud9.data.Managers;

/**
 * A custom implementation of {@link android.preference.Preference} which draws the appropriate preview information to
 * show selected settings for closed captioning.
 */
public class ClosedCaptionPreviewPreference extends PreferenceSetting implements PreferencesManager.ChangeListener {
    private static final PreferencesManager manager = Managers.getPreferencesManager();

    /**
     * Both views are null until onBindView runs; onPreferenceChanged checks them so that a change
     * arriving before binding is skipped.
     */
    private TextView textView;
    private View windowView;

    public ClosedCaptionPreviewPreference(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Selects the closed_caption_preview layout, whose preview_text and preview_window views
        // onBindView looks up.
        initialize();
    }

    public ClosedCaptionPreviewPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initialize() {
        setLayoutResource(R.layout.closed_caption_preview);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        textView = (TextView) view.findViewById(R.id.preview_text);
        assert textView != null;

        windowView = view.findViewById(R.id.preview_window);
        assert windowView != null;

        // Applies every caption preference on each bind, so a freshly bound view starts from the
        // stored values and not from the layout's own look.
        for (final Preference preference : new Preference[] {Preference.CC_TEXT_COLOR, Preference.CC_TEXT_OPACITY,
            Preference.CC_TEXT_SIZE, Preference.CC_CHARACTER_ATTRIBUTE, Preference.CC_FONT,
            Preference.CC_BACKGROUND_COLOR, Preference.CC_BACKGROUND_OPACITY,
            Preference.CC_WINDOW_COLOR, Preference.CC_WINDOW_OPACITY}) {
            update(preference);
        }
    }

    @Override
    public void onPreferenceChanged(Preference newPreference) {
        if (textView != null && windowView != null) {
            update(newPreference);
        }
    }

    private void update(final Preference preference) {
        switch(preference) {
            // A change to either the color or the opacity rebuilds the same combined color, so
            // each pair of keys shares one case.
            case CC_TEXT_COLOR:
            case CC_TEXT_OPACITY:
                    textView.setTextColor(getRGBAFromPreferences(Preference.CC_TEXT_COLOR, Preference.CC_TEXT_OPACITY));
                break;

            case CC_TEXT_SIZE:
                final ClosedCaptionSize ccSize = ClosedCaptionSize.valueOf(manager.getString(preference,
                        ClosedCaptionSize.NORMAL.name()));
                assert ccSize != null;
                // TextView.setTextSize(float) treats the value as scale-independent pixels.
                textView.setTextSize(ccSize.getScalablePixels());
               break;

            case CC_CHARACTER_ATTRIBUTE:
                final ClosedCaptionEdgeAttribute ccAttr =
                        ClosedCaptionEdgeAttribute.valueOf(manager.getString(preference,
                                ClosedCaptionEdgeAttribute.NONE.name()));
                assert ccAttr != null;

                // The arguments are blur radius, x offset, y offset and shadow color. DEPRESSED
                // casts a dark gray shadow down and to the right, RAISED casts it up and to the
                // left, and UNIFORM is a wider blur with no offset. NONE uses radius zero and a
                // transparent color, which removes the shadow.
                switch(ccAttr) {
                    case NONE:
                        textView.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT);
                        break;
                    case DEPRESSED:
                        textView.setShadowLayer(10.0f, 5.0f, 5.0f, Color.DKGRAY);
                        break;
                    case DROP_SHADOWED:
                        textView.setShadowLayer(10.0f, 5.0f, 5.0f, Color.BLACK);
                        break;
                    case RAISED:
                        textView.setShadowLayer(10.0f, -5.0f, -5.0f, Color.DKGRAY);
                        break;
                    case UNIFORM:
                        textView.setShadowLayer(15.0f, 0.0f, 0.0f, Color.DKGRAY);
                        break;
                    default:
                        break;
                }

                break;

            case CC_FONT:
                final ClosedCaptionFont ccFont = ClosedCaptionFont.valueOf(manager.getString(preference,
                        ClosedCaptionFont.DEFAULT.name()));
                assert ccFont != null;
                // Small caps is drawn as the proportional serif face with every letter
                // capitalised.
                if (ccFont.equals(ClosedCaptionFont.SMALL_CAPS)) {
                    textView.setTypeface(ClosedCaptionFont.PROPORTIONAL_SERIFS.getTypeface());
                    textView.setAllCaps(true);
                } else {
                    textView.setTypeface(ccFont.getTypeface());
                    textView.setAllCaps(false);
                }
                break;

            // The caption background is the text view's own background; the window color goes on
            // the separate window view below.
            case CC_BACKGROUND_COLOR:
            case CC_BACKGROUND_OPACITY:
                textView.setBackgroundColor(
                        getRGBAFromPreferences(Preference.CC_BACKGROUND_COLOR, Preference.CC_BACKGROUND_OPACITY));
                break;

            case CC_WINDOW_COLOR:
            case CC_WINDOW_OPACITY:
                windowView.setBackgroundColor(
                        getRGBAFromPreferences(Preference.CC_WINDOW_COLOR, Preference.CC_WINDOW_OPACITY));
                break;
        }
    }

    /**
     * Stored names are read with the singleton's current text color and text opacity as fallbacks.
     * DEFAULT ignores opacity and depends on the color key passed in: white for text, black for
     * background, and transparent for anything else. NONE is always transparent. Any other color
     * keeps its red, green and blue and takes its alpha from the opacity scaled to 0–255; for
     * example, an alpha of 0.5 gives (int) 127.5 = 127.
     */
    private static int getRGBAFromPreferences(final Preference colorPref, final Preference alphaPref) {
        final ClosedCaptionSettings settings = ClosedCaptionSettings.getInstance();
        final ClosedCaptionColor prefColor = ClosedCaptionColor.valueOf(manager.getString(colorPref,
                settings.getTextColor().name()));
        final ClosedCaptionOpacity prefOpacity = ClosedCaptionOpacity.valueOf(manager.getString(alphaPref,
                settings.getTextOpacity().name()));
        int rgba;

        if (prefColor.equals(ClosedCaptionColor.DEFAULT)) {
            if (colorPref.equals(Preference.CC_TEXT_COLOR)) {
                rgba = Color.WHITE;
            } else if (colorPref.equals(Preference.CC_BACKGROUND_COLOR)) {
                rgba = Color.BLACK;
            } else {
                rgba = Color.TRANSPARENT;
            }
        } else if (prefColor.equals(ClosedCaptionColor.NONE)) {
            rgba = Color.TRANSPARENT;
        } else {
            rgba = Color.argb((int) (Float.valueOf(prefOpacity.getAlpha()) * 255),
                    Color.red(prefColor.getColor()),
                    Color.green(prefColor.getColor()),
                    Color.blue(prefColor.getColor()));
        }
        return rgba;
    }
}
