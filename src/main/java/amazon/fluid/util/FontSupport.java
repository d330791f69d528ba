package amazon.fluid.util;

/**
 * Fonts on devices that lack the fluid theme's own.
 */
public final class FontSupport {
    /**
     * The listener an application registers so that each activity uses the supported fonts.
     */
    public static FontSupport$AutoApplySupportedFontsActivityListener sActivityListener;
}
