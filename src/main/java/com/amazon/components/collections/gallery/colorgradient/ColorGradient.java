/*
 * Wraps a single ColorGradientData in an immutable holder; Lombok makes the field public and final
 * and derives equals, hashCode and toString from it.
 */
package com.amazon.components.collections.gallery.colorgradient;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@EqualsAndHashCode
@ToString
@FieldDefaults(makeFinal = true, level = AccessLevel.PUBLIC)
public final class ColorGradient {
    ColorGradientData mColorGradientData;

    public ColorGradient(final ColorGradientData colorGradientData) {
        mColorGradientData = colorGradientData;
    }
}
