/*
 * Holds a copy of a PatternTraits' regular expression string; accept routes to the visitor's
 * pattern callback, and equals needs matching regex text before deferring to the base comparison.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.PatternTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutablePatternTraits extends ImmutableTraits implements PatternTraits {

    private final String regex;

    public ImmutablePatternTraits(PatternTraits toCopy) {
        super(toCopy);
        this.regex = toCopy.getRegex();
    }

    @Override
    public String getRegex() {
        return this.regex;
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onPatternTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutablePatternTraits) {
            ImmutablePatternTraits pattern = (ImmutablePatternTraits)o;
            String otherRegex = pattern.getRegex();
            String thisRegex = this.getRegex();
            // The regex is compared as plain text, so two patterns written differently are unequal
            // even if they match the same inputs; the other side's regex is expected to be set.
            if (otherRegex.equals(thisRegex)) {
                result = super.equals(o);
            }
        }
        return result;
    }

}
