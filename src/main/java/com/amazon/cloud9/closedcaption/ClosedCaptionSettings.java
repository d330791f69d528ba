/*
 * Holds one process-wide set of closed caption style values: nine nullable style fields (text,
 * background and window colors and opacities, text size, font, edge attribute) plus an enabled
 * flag. initialize builds the single instance: the constructor reads the nine preference key
 * strings from resources into static fields, then loadFromSharedPreferences fills each style field
 * from default SharedPreferences, and only after that is the instance published for getInstance.
 * The static key getters, validateClosedCaptionSettingAndReturn and currentValueFromKey all
 * compare against those static keys, so they depend on initialize having run. The setters change
 * only the in-memory fields; nothing in this class writes values back to preferences.
 */
package com.amazon.cloud9.closedcaption;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.amazon.cloud9.R;
import com.amazon.cloud9.event.EventManager;
import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClosedCaptionSettings {

    /**
     * Lists only the nine style fields; the enabled flag and the context are left out.
     */
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("textColor", textColor)
                .add("textOpacity", textOpacity)
                .add("textSize", textSize)
                .add("font", font)
                .add("edgeAttribute", edgeAttribute)
                .add("backgroundColor", backgroundColor)
                .add("backgroundOpacity", backgroundOpacity)
                .add("windowColor", windowColor)
                .add("windowOpacity", windowOpacity)
                .toString();
    }

    private static final Logger log = LoggerFactory.getLogger(ClosedCaptionSettings.class);

    /**
     * Static, yet assigned by the instance constructor, so every one is null until initialize has
     * run.
     */
    private static String keyTextColor;
    private static String keyTextOpacity;
    private static String keyTextSize;
    private static String keyFont;
    private static String keyEdgeAttribute;
    private static String keyBackgroundColor;
    private static String keyBackgroundOpacity;
    private static String keyWindowColor;
    private static String keyWindowOpacity;

    /**
     * These are filled with constants by loadFromSharedPreferences, but the public setters accept
     * null, and a null field makes currentValueFromKey throw NullPointerException when its key is
     * asked for.
     */
    @Nullable private ClosedCaptionColor textColor;
    @Nullable private ClosedCaptionOpacity textOpacity;
    @Nullable private ClosedCaptionSize textSize;
    @Nullable private ClosedCaptionFont font;
    @Nullable private ClosedCaptionEdgeAttribute edgeAttribute;
    @Nullable private ClosedCaptionColor backgroundColor;
    @Nullable private ClosedCaptionOpacity backgroundOpacity;
    @Nullable private ClosedCaptionColor windowColor;
    @Nullable private ClosedCaptionOpacity windowOpacity;

    /**
     * Starts false and is not loaded from preferences; only setEnabled changes it.
     */
    private boolean enabled;

    /**
     * Volatile so that another thread reading it through getInstance sees the object only after
     * loading has finished.
     */
    private static volatile ClosedCaptionSettings instance;

    /**
     * The assert only checks when assertions are enabled; without them a second call rebuilds the
     * instance, rewrites the static keys and replaces the published instance.
     */
    public static void initialize(@Nonnull Context context, @Nonnull EventManager globalEventManager) {
        assert instance == null;
        ClosedCaptionSettings instance = new ClosedCaptionSettings(context);

        // Loading happens on the local variable before the static field is assigned, so
        // getInstance never returns a half-loaded object.
        instance.loadFromSharedPreferences();

        ClosedCaptionSettings.instance = instance;
    }

    /**
     * Picks the validator by which key matches and returns the canonical constant name as a
     * String; a value that is not a constant name yields that type's default name, for example the
     * text opacity key with "XYZ" returns the name of FULL. An unknown key returns null, and a
     * null value throws IllegalArgumentException. Before initialize every getXKey() returns null,
     * so the first comparison throws NullPointerException.
     */
    @CheckForNull
    public static Object validateClosedCaptionSettingAndReturn(@Nonnull String key, String value) {
        if (value == null) {
            throw new IllegalArgumentException("Value must not be null and must be a string");
        }
        if(getTextColorKey().equals(key)) {
            return validateClosedCaptionColorAndReturn(value);
        } else if(getTextOpacityKey().equals(key)) {
            return validateClosedCaptionOpacityAndReturn(value);
        } else if(getTextSizeKey().equals(key)) {
            return validateClosedCaptionSizeAndReturn(value);
        } else if(getFontKey().equals(key)) {
            return validateClosedCaptionFontAndReturn(value);
        } else if(getEdgeAttributeKey().equals(key)) {
            return validateClosedCaptionEdgeAttributeAndReturn(value);
        } else if(getBackgroundColorKey().equals(key)) {
            return validateClosedCaptionColorAndReturn(value);
        } else if(getBackgroundOpacityKey().equals(key)) {
            return validateClosedCaptionOpacityAndReturn(value);
        } else if(getWindowColorKey().equals(key)) {
            return validateClosedCaptionColorAndReturn(value);
        } else if(getWindowOpacityKey().equals(key)) {
            return validateClosedCaptionOpacityAndReturn(value);
        }
        //Invalid entry
        return null;
    }

    /**
     * valueOf accepts only an exact constant name with matching case; any other string, the empty
     * string included, is logged and replaced by the name of DEFAULT.
     */
    private static Object validateClosedCaptionColorAndReturn(@Nonnull String value) {
        Object o;
        try {
            o = ClosedCaptionColor.valueOf(value).name();
        } catch (IllegalArgumentException e) {
            log.warn("Failed to validate close caption color: " + value);
            o = ClosedCaptionColor.DEFAULT.name();
        }
        return o;
    }

    /**
     * Any string that is not an opacity constant name falls back to the name of FULL.
     */
    private static Object validateClosedCaptionOpacityAndReturn(@Nonnull String value) {
        String s;
        try {
            s = ClosedCaptionOpacity.valueOf(value).name();
        } catch (IllegalArgumentException e) {
            log.warn("Failed to validate close caption opacity: " + value);
            s = ClosedCaptionOpacity.FULL.name();
        }
        return s;
    }

    /**
     * Any string that is not a size constant name falls back to the name of NORMAL.
     */
    private static Object validateClosedCaptionSizeAndReturn(@Nonnull String value) {
        String s;
        try {
            s = ClosedCaptionSize.valueOf(value).name();
        } catch (IllegalArgumentException e) {
            log.warn("Failed to validate close caption size: " + value);
            s = ClosedCaptionSize.NORMAL.name();
        }
        return s;
    }

    /**
     * Any string that is not a font constant name falls back to the name of DEFAULT.
     */
    private static Object validateClosedCaptionFontAndReturn(@Nonnull String value) {
        String s;
        try {
            s = ClosedCaptionFont.valueOf(value).name();
        } catch (IllegalArgumentException e) {
            log.warn("Failed to validate close caption font: " + value);
            s = ClosedCaptionFont.DEFAULT.name();
        }
        return s;
    }

    /**
     * Any string that is not an edge attribute constant name falls back to the name of NONE.
     */
    private static Object validateClosedCaptionEdgeAttributeAndReturn(@Nonnull String value) {
        String s;
        try {
            s = ClosedCaptionEdgeAttribute.valueOf(value).name();
        } catch (IllegalArgumentException e) {
            log.warn("Failed to validate close caption edge attribute: " + value);
            s = ClosedCaptionEdgeAttribute.NONE.name();
        }
        return s;
    }

    /**
     * Writes the shared static keys as a side effect; the context is kept for the preference read
     * that follows in initialize.
     */
    private ClosedCaptionSettings(Context context) {
        Resources res = context.getResources();
        keyTextColor = res.getString(R.string.cc_text_color);
        keyTextOpacity = res.getString(R.string.cc_text_opacity);
        keyTextSize = res.getString(R.string.cc_text_size);
        keyFont = res.getString(R.string.cc_font);
        keyEdgeAttribute = res.getString(R.string.cc_character_attribute);
        keyBackgroundColor = res.getString(R.string.cc_background_color);
        keyBackgroundOpacity = res.getString(R.string.cc_background_opacity);
        keyWindowColor = res.getString(R.string.cc_window_color);
        keyWindowOpacity = res.getString(R.string.cc_window_opacity);
        this.context = context;
    }

    /**
     * A missing preference falls back to its default. A stored string that is not a constant name
     * is logged and also falls back to its default. A preference stored with a non-string type makes getString throw
     * ClassCastException.
     */
    private void loadFromSharedPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Each validator returns only a real constant name, so the cast to String holds and this
        // second valueOf cannot throw; the same pattern applies to every line below.
        textColor = ClosedCaptionColor.valueOf((String) validateClosedCaptionColorAndReturn(prefs.getString(keyTextColor, ClosedCaptionColor.DEFAULT.name())));
        textOpacity = ClosedCaptionOpacity.valueOf((String) validateClosedCaptionOpacityAndReturn(prefs.getString(keyTextOpacity, ClosedCaptionOpacity.FULL.name())));
        textSize = ClosedCaptionSize.valueOf((String) validateClosedCaptionSizeAndReturn(prefs.getString(keyTextSize, ClosedCaptionSize.NORMAL.name())));
        font = ClosedCaptionFont.valueOf((String) validateClosedCaptionFontAndReturn(prefs.getString(keyFont, ClosedCaptionFont.DEFAULT.name())));
        edgeAttribute = ClosedCaptionEdgeAttribute.valueOf((String) validateClosedCaptionEdgeAttributeAndReturn(prefs.getString(keyEdgeAttribute, ClosedCaptionEdgeAttribute.NONE.name())));
        backgroundColor = ClosedCaptionColor.valueOf((String) validateClosedCaptionColorAndReturn(prefs.getString(keyBackgroundColor, ClosedCaptionColor.DEFAULT.name())));
        backgroundOpacity = ClosedCaptionOpacity.valueOf((String) validateClosedCaptionOpacityAndReturn(prefs.getString(keyBackgroundOpacity, ClosedCaptionOpacity.FULL.name())));
        windowColor = ClosedCaptionColor.valueOf((String) validateClosedCaptionColorAndReturn(prefs.getString(keyWindowColor, ClosedCaptionColor.DEFAULT.name())));
        windowOpacity = ClosedCaptionOpacity.valueOf((String) validateClosedCaptionOpacityAndReturn(prefs.getString(keyWindowOpacity, ClosedCaptionOpacity.FULL.name())));
    }

    /**
     * Returns the name of the current in-memory value, which after setter calls can differ from
     * what is stored in preferences. A null or empty key, or a key that matches none of the nine,
     * returns the empty string.
     */
    public String currentValueFromKey(@Nonnull String key) {
        if(Strings.isNullOrEmpty(key)) return "";

        if(key.equals(keyTextColor)) {
            return textColor.name();
        }else if(key.equals(keyTextOpacity)) {
            return textOpacity.name();
        }else if(key.equals(keyTextSize)) {
            return textSize.name();
        }else if(key.equals(keyFont)) {
            return font.name();
        }else if(key.equals(keyEdgeAttribute)) {
            return edgeAttribute.name();
        }else if(key.equals(keyBackgroundColor)) {
            return backgroundColor.name();
        }else if(key.equals(keyBackgroundOpacity)) {
            return backgroundOpacity.name();
        }else if(key.equals(keyWindowColor)) {
            return windowColor.name();
        }else if(key.equals(keyWindowOpacity)) {
            return windowOpacity.name();
        }
        //Invalid value
        return "";
    }

    /**
     * When assertions are disabled this returns null if initialize has not run yet.
     */
    public static ClosedCaptionSettings getInstance() {
        assert instance != null;
        return instance;
    }

    public ClosedCaptionColor getTextColor() {
        return textColor;
    }

    public ClosedCaptionOpacity getTextOpacity() {
        return textOpacity;
    }

    public ClosedCaptionSize getTextSize() {
        return textSize;
    }

    public ClosedCaptionFont getFont() {
        return font;
    }

    public ClosedCaptionEdgeAttribute getEdgeAttribute() {
        return edgeAttribute;
    }

    public ClosedCaptionColor getBackgroundColor() {
        return backgroundColor;
    }

    public ClosedCaptionOpacity getBackgroundOpacity() {
        return backgroundOpacity;
    }

    public ClosedCaptionColor getWindowColor() {
        return windowColor;
    }

    public ClosedCaptionOpacity getWindowOpacity() {
        return windowOpacity;
    }

    @Nonnull private final Context context;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * No check is done here; a null stored through any of these setters later makes
     * ClosedCaptionSettingsUpdater.update throw NullPointerException.
     */
    public void setTextColor(ClosedCaptionColor textColor) {
        this.textColor = textColor;
    }

    public void setTextOpacity(ClosedCaptionOpacity textOpacity) {
        this.textOpacity = textOpacity;
    }

    public void setTextSize(ClosedCaptionSize textSize) {
        this.textSize = textSize;
    }

    public void setFont(ClosedCaptionFont font) {
        this.font = font;
    }

    public void setEdgeAttribute(ClosedCaptionEdgeAttribute edgeAttribute) {
        this.edgeAttribute = edgeAttribute;
    }

    public void setBackgroundColor(ClosedCaptionColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundOpacity(ClosedCaptionOpacity backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
    }

    public void setWindowColor(ClosedCaptionColor windowColor) {
        this.windowColor = windowColor;
    }

    public void setWindowOpacity(ClosedCaptionOpacity windowOpacity) {
        this.windowOpacity = windowOpacity;
    }

    /**
     * Each key getter returns null until initialize has run the constructor.
     */
    public static String getTextColorKey() {
        return keyTextColor;
    }

    public static String getTextOpacityKey() {
        return keyTextOpacity;
    }

    public static String getTextSizeKey() {
        return keyTextSize;
    }

    public static String getFontKey() {
        return keyFont;
    }

    public static String getEdgeAttributeKey() {
        return keyEdgeAttribute;
    }

    public static String getBackgroundColorKey() {
        return keyBackgroundColor;
    }

    public static String getBackgroundOpacityKey() {
        return keyBackgroundOpacity;
    }

    public static String getWindowColorKey() {
        return keyWindowColor;
    }

    public static String getWindowOpacityKey() {
        return keyWindowOpacity;
    }
}
