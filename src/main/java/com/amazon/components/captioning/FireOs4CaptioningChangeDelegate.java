/*
 * Builds a caption style from the system CaptioningManager's current user style rather than from
 * the style passed in, then lets the base delegate turn it into CSS. Window color and edge type
 * can be overridden by values from ClosedCaptioningUtils whenever those are non-null. The passed
 * style is only checked for null.
 */
package com.amazon.components.captioning;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.accessibility.CaptioningManager;

import com.amazon.android.util.ClosedCaptioningUtils;

import org.chromium.base.ContextUtils;
import org.chromium.content.browser.accessibility.captioning.CaptioningStyle;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FireOs4CaptioningChangeDelegate extends FireOsCaptioningChangeDelegate {
    /**
     * Looked up when the delegate is constructed, so the application context in ContextUtils must
     * already be set by then.
     */
    private CaptioningManager mCaptioningManager = (CaptioningManager)
            ContextUtils.getApplicationContext().getSystemService(Context.CAPTIONING_SERVICE);

    @Override
    public void onUserStyleChanged(final CaptioningStyle userStyle) {
        final CaptioningManager.CaptionStyle captionStyle = mCaptioningManager.getUserStyle();
        final Integer forceWindowColor = ClosedCaptioningUtils.getWindowBackgroundColor(captionStyle);
        final Integer edgeTypeFont = ClosedCaptioningUtils.getEdgeTypeAmazon(captionStyle);
        Integer edgeType = null;
        Integer edgeColor = null;
        Integer backgroundColor = null;
        Integer foregroundColor = null;
        Integer windowColor = null;
        // A null incoming style sends an all-null style upward, ignoring every system value,
        // including the overrides computed above.
        if (userStyle == null) {
            super.onUserStyleChanged(new CaptioningStyle(null,
                    null,
                    null,
                    null,
                    null,
                    null));
            return;
        }
        // Each field is copied only when the system style reports it as set, so unset fields stay
        // null in the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (captionStyle.hasBackgroundColor()) {
                backgroundColor = captionStyle.backgroundColor;
            }
            if (captionStyle.hasEdgeColor()) {
                edgeColor = captionStyle.edgeColor;
            }
            if (captionStyle.hasEdgeType()) {
                edgeType = captionStyle.edgeType;
            }
            if (captionStyle.hasForegroundColor()) {
                foregroundColor = captionStyle.foregroundColor;
            }
            if (captionStyle.hasWindowColor()) {
                windowColor = captionStyle.windowColor;
            }
        } else {
            // This branch copies the raw fields without set-checks and never fills windowColor,
            // which stays null unless forced below.
            backgroundColor = captionStyle.backgroundColor;
            edgeColor = captionStyle.edgeColor;
            edgeType = captionStyle.edgeType;
            foregroundColor = captionStyle.foregroundColor;
        }
        // Overrides are applied last, so they win over whatever the system style reported.
        if (forceWindowColor != null) {
            windowColor = forceWindowColor;
        }
        if (edgeTypeFont != null) {
            edgeType = edgeTypeFont;
        }
        // The typeface always comes from the system style, even when the colors are null.
        super.onUserStyleChanged(new CaptioningStyle(
                backgroundColor,
                edgeColor,
                edgeType,
                foregroundColor,
                windowColor,
                captionStyle.getTypeface()));
    }
}
