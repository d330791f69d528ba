/*
 * Pushes a ClosedCaptionSettings object into a web view's video settings. update reads each value
 * and calls the matching setter on getVideoSettings(): the enabled flag, each of the three colors
 * combined with its opacity into a CSS rgba string, the size as a percentage, the font as family,
 * variant and style, and the edge attribute as a text shadow. The empty string is used to clear a
 * property.
 */
package com.amazon.cloud9.closedcaption;

import android.graphics.Color;

import com.amazon.android.webkit.AmazonWebView;
import com.google.common.base.Joiner;

/**
 * This class updates the closed caption settings within the browser
 */
public class ClosedCaptionSettingsUpdater {

    private static final Joiner commaJoiner = Joiner.on(",");

    /**
     * Updates the ClosedCaption settings in the webview
     * @param webView cloud9 webview to update
     * @param settings cc settings to apply to the webview
     */
    public static void update(AmazonWebView webView, ClosedCaptionSettings settings) {
        // A null web view makes the whole call a no-op; any null style value inside settings
        // throws NullPointerException in the helper that uses it.
        if(webView != null) {
            setEnabled(webView,settings.isEnabled());
            setColorAndOpacity(webView, ClosedCaptionSettingsUpdater.ColorTargetElement.TEXT,
                    settings.getTextColor(),settings.getTextOpacity());
            setTextSize(webView,settings.getTextSize());
            setFont(webView,settings.getFont());
            setColorAndOpacity(webView, ClosedCaptionSettingsUpdater.ColorTargetElement.BACKGROUND,
                    settings.getBackgroundColor(),settings.getBackgroundOpacity());
            setColorAndOpacity(webView, ClosedCaptionSettingsUpdater.ColorTargetElement.WINDOW,
                    settings.getWindowColor(),settings.getWindowOpacity());
            setTextShadow(webView,settings.getEdgeAttribute());
        }
    }

    private ClosedCaptionSettingsUpdater() { }

    private static void setEnabled(AmazonWebView webView, boolean enabled) {
        webView.getVideoSettings().setCCEnabled(enabled);
    }

    private static void setTextShadow(AmazonWebView webView, ClosedCaptionEdgeAttribute attribute) {
        // equals is called on the constant, so a null attribute reaches the else branch and throws
        // there.
        if(ClosedCaptionEdgeAttribute.NONE.equals(attribute)) {
            //if NONE is set, clear existing value
            webView.getVideoSettings().setCCTextShadow("");
        }else {
            webView.getVideoSettings().setCCTextShadow(attribute.getTextShadow());
        }
    }

    private static void setTextSize(AmazonWebView webView, ClosedCaptionSize size) {
        webView.getVideoSettings().setCCTextSize(size.getPercentage());
    }

    private static void setFont(AmazonWebView webView, ClosedCaptionFont font) {
        //clear existing font settings
        webView.getVideoSettings().setCCFontVariant("");
        webView.getVideoSettings().setCCFontStyle("");

        // Switching on a null font throws NullPointerException. DEFAULT clears the family; every
        // other font sets its own family, and only SMALL_CAPS and CURSIVE add a variant or a
        // style.
        switch(font) {
            case SMALL_CAPS:
                webView.getVideoSettings().setCCFontFamily(font.getFontFamily());
                webView.getVideoSettings().setCCFontVariant("small-caps");
                break;
            case CURSIVE:
                webView.getVideoSettings().setCCFontFamily(font.getFontFamily());
                webView.getVideoSettings().setCCFontStyle("italic");
                break;
            case DEFAULT:
                webView.getVideoSettings().setCCFontFamily("");
                break;
            default:
                webView.getVideoSettings().setCCFontFamily(font.getFontFamily());
                break;
        }
    }

    /**
     * DEFAULT yields an empty string, which clears the property, and NONE yields fully transparent
     * black; in both cases the opacity is ignored. Otherwise the RGB bytes come from the color int
     * and the alpha from the opacity, and the int's own alpha byte is dropped. For example, an int
     * of 0xFFFF0000 with an alpha of "0.5" gives "rgba(255,0,0,0.5)".
     */
    private static void setColorAndOpacity(AmazonWebView webView, ClosedCaptionSettingsUpdater.ColorTargetElement element, ClosedCaptionColor color, ClosedCaptionOpacity opacity) {
        String rgbValue;
        if(color.equals(ClosedCaptionColor.DEFAULT)) {
            rgbValue = "";
        }else if(color.equals(ClosedCaptionColor.NONE)) {
            rgbValue = "rgba(0,0,0,0)";
        }else {
            int red = Color.red(color.getColor());
            int green = Color.green(color.getColor());
            int blue = Color.blue(color.getColor());
            String alpha = opacity.getAlpha();

            rgbValue = "rgba(" + commaJoiner.join(red,green,blue,alpha) + ")";
        }

        switch(element) {
            case TEXT:
                webView.getVideoSettings().setCCTextColor(rgbValue);
                break;
            case BACKGROUND:
                webView.getVideoSettings().setCCBackgroundColor(rgbValue);
                break;
            case WINDOW:
                webView.getVideoSettings().setCCWindowColor(rgbValue);
                break;
            default: /* do nothing */
        }
    }

    /**
     * Selects which of the three video settings setters receives the rgba string.
     */
    private enum ColorTargetElement {
        TEXT,
        BACKGROUND,
        WINDOW
    }
}
