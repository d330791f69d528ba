/*
 * Keeps a copy of a DocumentationTraits with its documentation text stored as a String. Its equals
 * compares that text through CharSequenceComparator before deferring to the base class.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.DocumentationTraits;
import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.util.CharSequenceComparator;

public class ImmutableDocumentationTraits extends ImmutableTraits implements DocumentationTraits {
    // ----------------------------------------
    // DocumentationTraits members
    // ----------------------------------------

    private final String documentation;

    public ImmutableDocumentationTraits(DocumentationTraits toCopy) {
        super(toCopy);

        // toString takes a String snapshot of the text. So later edits to a mutable source, such
        // as a StringBuilder, do not reach this copy.
        documentation = toCopy.getDocumentation().toString();
    }

    public CharSequence getDocumentation() { return documentation; }

    public void accept(TraitsVisitor visitor) { visitor.onDocumentationTraits(this); }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableDocumentationTraits) {
            ImmutableDocumentationTraits other = (ImmutableDocumentationTraits) o;
            // A zero result from CASE_SENSITIVE_ORDER counts as equal text. Only another
            // ImmutableDocumentationTraits is compared at all.
            if (CharSequenceComparator.CASE_SENSITIVE_ORDER.compare(getDocumentation(), other.getDocumentation()) == 0) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
