/*
 * Copies the platform captioning values from Settings.Secure into the inherited
 * closedCaptionSettings object and registers the inherited content observer for those same keys.
 * syncSettings reads the foreground, background and window colors, the font scale, the typeface
 * and the edge type, converting each into the app's enums, and then calls super.syncSettings().
 * registerListenerForPlatform registers one observer for the URI of each of the six keys and then
 * calls the superclass method.
 */
package com.amazon.cloud9.closedcaption;

import android.amazon.res.AmazonInternalHelper;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.amazon.cloud9.event.EventManager;

import javax.annotation.Nonnull;

public class FireClosedCaptionPlatformClient extends ClosedCaptionPlatformClient {
    public FireClosedCaptionPlatformClient(@Nonnull Context context, @Nonnull EventManager globalEventManager) {
        super(context, globalEventManager);
    }

    /**
     * Used when a color key is absent, so the three colors always receive a value, unlike size,
     * font and edge.
     */
    private static final int DEFAULT_TEXT_COLOR = ClosedCaptionColor.DEFAULT.getColor();
    private static final int DEFAULT_TEXT_BG_COLOR = ClosedCaptionColor.BLACK.getColor();
    private static final int DEFAULT_WINDOW_BG_COLOR = ClosedCaptionColor.NONE.getColor();

    @Override
    public void syncSettings() {

        //get all the settings and set them locally
        ContentResolver contentResolver = context.getContentResolver();

        // A single stored int feeds two conversions, one for the color and one for the opacity;
        // the background and window colors below are handled the same way.
        int textColor = Settings.Secure.getInt(contentResolver, AmazonInternalHelper.Settings.Secure.ACCESSIBILITY_CAPTIONING_FOREGROUND_COLOR, DEFAULT_TEXT_COLOR);
        closedCaptionSettings.setTextColor(ClosedCaptionColor.fromSystemColor(textColor));
        closedCaptionSettings.setTextOpacity(ClosedCaptionOpacity.fromSystemOpacity(textColor));

        // getFloat has no default here, so a missing key throws SettingNotFoundException, which is
        // caught and logged, and the text size keeps its previous value.
        try {
            closedCaptionSettings.setTextSize(ClosedCaptionSize.fromSystemSize(Settings.Secure.getFloat(contentResolver, AmazonInternalHelper.Settings.Secure.ACCESSIBILITY_CAPTIONING_FONT_SCALE)));
        } catch (Settings.SettingNotFoundException e) {
            log.warn("A closed caption platform setting was not found: " + e.getMessage());
        }

        // getString returns null when the key is absent; in that case the font is left unchanged.
        String typeFace =Settings.Secure.getString(contentResolver, AmazonInternalHelper.Settings.Secure.ACCESSIBILITY_CAPTIONING_TYPEFACE);
        if(typeFace != null) {
            closedCaptionSettings.setFont(ClosedCaptionFont.fromSystemFont(typeFace)); //The setting may not exist
        } else {
            log.warn("A closed caption platform setting was not found: " +
                    AmazonInternalHelper.Settings.Secure.ACCESSIBILITY_CAPTIONING_TYPEFACE);
        }

        // Same as the font scale: a missing edge type is logged and leaves the previous edge
        // attribute in place.
        try {
            closedCaptionSettings.setEdgeAttribute(ClosedCaptionEdgeAttribute.fromSystemEdgeAttribute(Settings.Secure.getInt(contentResolver, AmazonInternalHelper.Settings.Secure.ACCESSIBILITY_CAPTIONING_EDGE_TYPE_AMAZON)));
        } catch (Settings.SettingNotFoundException e) {
            log.warn("A closed caption platform setting was not found: " + e.getMessage());
        }

        int textBackgroundColor = Settings.Secure.getInt(contentResolver, AmazonInternalHelper.Settings.Secure.ACCESSIBILITY_CAPTIONING_BACKGROUND_COLOR, DEFAULT_TEXT_BG_COLOR);
        closedCaptionSettings.setBackgroundColor(ClosedCaptionColor.fromSystemColor(textBackgroundColor));
        closedCaptionSettings.setBackgroundOpacity(ClosedCaptionOpacity.fromSystemOpacity(textBackgroundColor));

        int windowBackgroundColor = Settings.Secure.getInt(contentResolver, AmazonInternalHelper.Settings.Secure.ACCESSIBILITY_CAPTIONING_WINDOW_BACKGROUND_COLOR, DEFAULT_WINDOW_BG_COLOR);
        closedCaptionSettings.setWindowColor(ClosedCaptionColor.fromSystemColor(windowBackgroundColor));
        closedCaptionSettings.setWindowOpacity(ClosedCaptionOpacity.fromSystemOpacity(windowBackgroundColor));

        log.debug("Platform closed caption settings synchronized!");
        // Called only after every value above has been stored, so anything the superclass does
        // with closedCaptionSettings sees the synced values.
        super.syncSettings();
    }

    @Override
    public void registerListenerForPlatform() {
        String[] settingsKeys = {
                AmazonInternalHelper.Settings.Secure.ACCESSIBILITY_CAPTIONING_FOREGROUND_COLOR,
                AmazonInternalHelper.Settings.Secure.ACCESSIBILITY_CAPTIONING_FONT_SCALE,
                AmazonInternalHelper.Settings.Secure.ACCESSIBILITY_CAPTIONING_TYPEFACE,
                AmazonInternalHelper.Settings.Secure.ACCESSIBILITY_CAPTIONING_EDGE_TYPE_AMAZON,
                AmazonInternalHelper.Settings.Secure.ACCESSIBILITY_CAPTIONING_BACKGROUND_COLOR,
                AmazonInternalHelper.Settings.Secure.ACCESSIBILITY_CAPTIONING_WINDOW_BACKGROUND_COLOR
        };

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri;
        for (String key : settingsKeys) {
            uri = Settings.Secure.getUriFor(key);
            // The second argument, true, also reports changes to descendant URIs; the single
            // inherited observer is shared by all six keys.
            contentResolver.registerContentObserver(uri, true, platformContentObserver);
        }
        super.registerListenerForPlatform();
    }
}
