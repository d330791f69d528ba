/*
 * Holds a pair of hue values as public final ints; the Lombok-generated equals, hashCode and
 * toString use both hues, so two instances with the same pair are equal.
 */
package com.amazon.components.collections.gallery.colorgradient;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@EqualsAndHashCode
@ToString
@FieldDefaults(makeFinal = true, level = AccessLevel.PUBLIC)
public final class ColorGradientData {
    int mPrimaryHue;
    int mSecondaryHue;

    public ColorGradientData(final int primaryHue, final int secondaryHue) {
        mPrimaryHue = primaryHue;
        mSecondaryHue = secondaryHue;
    }
}
