package com.amazon.cloud9.silkscreen;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A small class that keeps track of scaling and scrolling offset for the client window, and does transformation
 * scrolling or touch event.
 */
@ThreadSafe
class ClientWindowOffset {
    private final static float DEFAULT_SCALE_FACTOR = 1.f;
    private final static float MAX_SCALE_FACTOR = 4.f;
    private float textureHeight;
    private float textureWidth;
    // the cumulative offset of scaling since the last default scaling
    private float scaleFactorOffset;
    // the the cumulative offset for how far the window has been scrolled along the horizontal direction
    private float offsetWidth;
    // the the cumulative offset for how far the window has been scrolled along the vertical direction
    private float offsetHeight;

    public ClientWindowOffset() {
        scaleFactorOffset = DEFAULT_SCALE_FACTOR;
        offsetWidth = 0.f;
        offsetHeight = 0.f;
    }

    /**
     * provide the texture dimensions
     * @param textureWidth width of the texture/video/screen
     * @param textureHeight height of the texture/video/screen
     * @return void
     */
    public synchronized void setTextureDimensions(final float textureWidth, final float textureHeight) {
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    /**
     * Restore scale and offset to defaults
     * @return void
     */
    public synchronized void restoreDefaults() {
        // the initial default scale is 1.0
        scaleFactorOffset = DEFAULT_SCALE_FACTOR;
        // xOffset and yOffset are in the unit of pixels of unscaled texture
        offsetWidth = 0.f;
        offsetHeight = 0.f;
    }

    /**
     * Process a zoom event and adjust scale and offset.
     * @param scaleFactor the scale factor
     * @param focusX the x-axis focus of the zooming
     * @param focusY the y-axis focus of the zooming
     * @return void
     */
    public synchronized void processZoomEvent(final float scaleFactor, final float focusX, final float focusY) {
        scaleFactorOffset *= scaleFactor;

        //restore defaults if we scale too small.
        if (scaleFactorOffset < DEFAULT_SCALE_FACTOR) {
            restoreDefaults();
        } else if (scaleFactorOffset > MAX_SCALE_FACTOR) {
            scaleFactorOffset = MAX_SCALE_FACTOR;
        } else {
            // compute the effect of the zooming on current location
            offsetWidth += (offsetWidth + focusX) * (scaleFactor - 1);
            offsetHeight += (offsetHeight + focusY) * (scaleFactor - 1);

            // bound the new offset to keep texture in screen we insist texture is always filling up the screen
            offsetWidth = Math.max(0.0f, offsetWidth);
            offsetWidth = offsetWidth > textureWidth * (scaleFactorOffset - 1) ? textureWidth * (scaleFactorOffset - 1) : offsetWidth;

            offsetHeight = Math.max(0.0f, offsetHeight);
            offsetHeight = offsetHeight > textureHeight * (scaleFactorOffset - 1) ? textureHeight * (scaleFactorOffset - 1) : offsetHeight;
        }
    }

    /**
     * Process the scroll event and outputs the portion of the mouse move that should be passed down
     * to the desktop.
     * @param xOffset the user's intended x distance the window should be scrolled
     * @param yOffset the user's intended y distance the window should be scrolled
     * @param translatedScrollDistance translated scroll distance, passed in empty
     * @return void
     */
    public synchronized void processScrollEvent(final float xOffset, final float yOffset, final float[] translatedScrollDistance) {
        if (scaleFactorOffset > DEFAULT_SCALE_FACTOR) {
            // Handle horizontal scroll
            final float translatedDiffX;
            if (xOffset > 0.0f) {
                final float xOffLocalAvailable = textureWidth * scaleFactorOffset - (offsetWidth + textureWidth);

                if (xOffLocalAvailable >= xOffset) {
                    offsetWidth += xOffset;
                    translatedDiffX = 0.0f;
                } else {
                    offsetWidth = textureWidth * (scaleFactorOffset - 1);
                    translatedDiffX = xOffset - xOffLocalAvailable;
                }
            } else {
                if (offsetWidth + xOffset > 0.0f) {
                    offsetWidth += xOffset;
                    translatedDiffX = 0.0f;
                } else {
                    translatedDiffX = xOffset + offsetWidth;
                    offsetWidth = 0.0f;
                }
            }
            translatedScrollDistance[0] = translatedDiffX;

            // Handle vertical scroll
            final float translatedDiffY;
            if (yOffset > 0) {
                final float yOffLocalAvailable = textureHeight * scaleFactorOffset - (offsetHeight + textureHeight);

                if (yOffLocalAvailable >= yOffset) {
                    offsetHeight += yOffset;
                    translatedDiffY = 0.0f;
                } else {
                    offsetHeight = textureHeight * (scaleFactorOffset - 1);
                    translatedDiffY = yOffset - yOffLocalAvailable;
                }
            } else {
                if (offsetHeight + yOffset > 0) {
                    offsetHeight += yOffset;
                    translatedDiffY = 0.0f;
                } else  {
                    translatedDiffY = yOffset + offsetHeight;
                    offsetHeight = 0.0f;
                }
            }
            translatedScrollDistance[1] = translatedDiffY;
        } else {
            translatedScrollDistance[0] = xOffset;
            translatedScrollDistance[1] = yOffset;
        }
    }

    /**
     * Process the touch event and output the translated toucg coordinate that can be used directly on videos and screen.
     * A side-effect is that the passed in translatedTouchCoordinate is updated.
     * @param xOffset the user's touch X offset
     * @param yOffset the user's touch y offset
     * @param translatedTouchCoordinate translated touch coordinates, passed in empty
     * @return void
     */
    public synchronized void processTouchEvent(final float xOffset, final float yOffset, final float[] translatedTouchCoordinate) {
        // the result touch location consists of the offset touch location
        // and offset from the start of screen set by cumulative scrolling
        translatedTouchCoordinate[0] = (offsetWidth + xOffset) / scaleFactorOffset;
        translatedTouchCoordinate[1] = (offsetHeight + yOffset) / scaleFactorOffset;
    }

    /**
     * Get the shader info for vertex transformation.
     * @param shaderParameters scaling offset, scroll offset
     * @return void
     */
    public synchronized void getShaderInfo(final float[] shaderParameters) {
        shaderParameters[0] = 1 / scaleFactorOffset;
        shaderParameters[1] = offsetWidth / (scaleFactorOffset * textureWidth);
        shaderParameters[2] = offsetHeight / (scaleFactorOffset * textureHeight);
    }

}
