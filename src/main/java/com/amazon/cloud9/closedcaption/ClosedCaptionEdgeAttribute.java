/*
 * Translates an Android caption edge type into a CSS text-shadow value for styling in-page
 * captions.
 */
package com.amazon.cloud9.closedcaption;

import android.view.accessibility.CaptioningManager.CaptionStyle;

public enum ClosedCaptionEdgeAttribute {

    NONE(""),
    RAISED("-0.05em -0.05em 0 silver"),
    DEPRESSED("0.05em 0.05em 0 silver"),
    UNIFORM("0.05em 0.05em 0 silver, -0.05em -0.05em 0 silver,0.05em -0.05em 0 silver, -0.05em 0.05em 0 silver"),
    DROP_SHADOWED("silver 0.05em 0.05em 0.1em");

    private final String textShadow;

    private ClosedCaptionEdgeAttribute(final String edgeLabel) {
        this.textShadow = edgeLabel;
    }

    /**
     * Unknown edge types fall back to NONE, just like EDGE_TYPE_UNSPECIFIED. OUTLINE is drawn as
     * UNIFORM: four silver shadows offset diagonally around each glyph.
     */
    public static ClosedCaptionEdgeAttribute fromSystemEdgeAttribute(final int type) {
        switch(type) {
            case CaptionStyle.EDGE_TYPE_UNSPECIFIED:
                return NONE;
            case CaptionStyle.EDGE_TYPE_OUTLINE:
                return UNIFORM;
            case CaptionStyle.EDGE_TYPE_DROP_SHADOW:
                return DROP_SHADOWED;
            case CaptionStyle.EDGE_TYPE_RAISED:
                return RAISED;
            case CaptionStyle.EDGE_TYPE_DEPRESSED:
                return DEPRESSED;
            default:
                return NONE;
        }
    }

    public String getTextShadow() {
        return textShadow;
    }
}
