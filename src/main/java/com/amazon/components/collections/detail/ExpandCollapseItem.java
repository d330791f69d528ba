/*
 * Value item for a section's toggle row, with view type 1, holding only whether the section is
 * expanded. equals, hashCode and toString depend on that flag alone, so items with the same flag
 * are interchangeable, as the diff callback assumes.
 */
package com.amazon.components.collections.detail;

public final class ExpandCollapseItem implements DetailSectionItem {
    public final boolean mIsExpanded;

    public ExpandCollapseItem(boolean isExpanded) {
        this.mIsExpanded = isExpanded;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ExpandCollapseItem)) {
            return false;
        }
        return this.mIsExpanded == ((ExpandCollapseItem)obj).mIsExpanded;
    }

    public int getViewType() {
        return 1;
    }

    public int hashCode() {
        int result = 1;
        // This gives 59 + 79 = 138 when expanded and 59 + 97 = 156 when collapsed.
        result = result * 59 + (this.mIsExpanded ? 79 : 97);
        return result;
    }

    public String toString() {
        return "ExpandCollapseItem(mIsExpanded=" + this.mIsExpanded + ")";
    }
}
