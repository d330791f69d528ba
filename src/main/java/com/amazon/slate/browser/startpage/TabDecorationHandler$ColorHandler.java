package com.amazon.slate.browser.startpage;

/**
 * Contains the color tree that is needed to render a tab with no images one color, a subsequent
 * color for text, and even an indicator below to note selection.
 */
public class TabDecorationHandler$ColorHandler {
    public int mSelectedBackgroundColor;
    public int mSelectedForegroundColor;
    public int mSelectedTabIndicatorColor;
    public int mUnselectedBackgroundColor;
    public int mUnselectedForegroundColor;
    public int mUnselectedTabIndicatorColor;
    public int mDrawableId;
    public int mUnselectedDrawableId;

    /**
     * Animates from one color to another. Will take the two colors and the fraction between them.
     * @param fraction Fraction to animate between the two colors.
     * @param color1 First color in range.
     * @param color2 Second color in range.
     * @return The color that lays between those two colors and at the specified fractional
     * passage of the way through that range.
     */
    public final int getAnimatedColor(float fraction, int color1, int color2) {
        // Colors are blended in approximate linear light. RGB channels are raised to 2.2 before
        // mixing and to 1/2.2 after; alpha is mixed directly. Black to white at 0.5 gives about
        // 186 per channel, not 128.
        int MAX_VALUE = 255;
        float d = MAX_VALUE;

        // The mask strips the sign bits left by the shift, so alpha 0xFF reads as 255.
        float a1 = ((color1 >> 24) & 0xFF) / d;
        float r1 = (float)Math.pow(((color1 >> 16) & 0xFF) / d, 2.2);
        float g1 = (float)Math.pow(((color1 >> 8) & 0xFF) / d, 2.2);
        float b1 = (float)Math.pow((color1 & 0xFF) / d, 2.2);

        float a2 = ((color2 >> 24) & 0xFF) / d;
        float r2 = (float)Math.pow(((color2 >> 16) & 0xFF) / d, 2.2);
        float g2 = (float)Math.pow(((color2 >> 8) & 0xFF) / d, 2.2);
        float b2 = (float)Math.pow((color2 & 0xFF) / d, 2.2);

        float a = a1 + fraction * (a2 - a1);
        float r = r1 + fraction * (r2 - r1);
        float g = g1 + fraction * (g2 - g1);
        float b = b1 + fraction * (b2 - b1);

        double constant = 1.0 / 2.2;
        a = a * MAX_VALUE;
        r = (float) Math.pow(r, constant) * MAX_VALUE;
        g = (float) Math.pow(g, constant) * MAX_VALUE;
        b = (float) Math.pow(b, constant) * MAX_VALUE;

        // Fraction 0 returns color1 and 1 returns color2, up to rounding. Channels stay within
        // 0..255 only for fractions in 0..1.
        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }
}
