/*
 * Holds documentation text as traits. The text starts empty and cannot be set to null. equals
 * compares the text with CharSequenceComparator and then defers to BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.DocumentationTraits;
import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.util.CharSequenceComparator;

public class BasicDocumentationTraits extends BasicTraits implements DocumentationTraits {

    /**
     * Typed as CharSequence to match the getter, but only ever assigned Strings: the empty default
     * or the setter's argument.
     */
    private CharSequence documentation;

    public BasicDocumentationTraits() {
        super(DocumentationTraits.class);
        documentation = "";
    }


    public void setDocumentation(String documentation) {
        // Rejecting null keeps getDocumentation non-null, so this side never hands the comparator
        // a null.
        if (null == documentation) {
         throw new IllegalArgumentException("Documentation cannot be null.");
        }
        this.documentation = documentation;
    }
    @Override public CharSequence getDocumentation() { return documentation; }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onDocumentationTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof DocumentationTraits) {
            DocumentationTraits other = (DocumentationTraits) o;
            // A comparator result of 0 is used instead of equals, because CharSequence types such
            // as StringBuilder do not define equals by content.
            if (0 == CharSequenceComparator.CASE_SENSITIVE_ORDER.compare(getDocumentation(),
                                           other.getDocumentation())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
