/*
 * Value type that pairs a main and a sub category string with an int code for the source of the
 * category. equals and hashCode both use all three fields, so equal instances always hash alike,
 * and toString turns the source code into a readable name.
 */
package com.amazon.components.collections.category;

import amazon.fluid.widget.AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility;

import java.util.Objects;

public final class CollectionsCategory {
    // 1 = SERVICE, 2 = REMOTE_CONFIG, 3 = WEB_SCRAPING, 4 = INTERNAL_MAP, 0 = none.
    public final int mCategorySource;
    public final String mMainCategory;
    public final String mSubCategory;

    public CollectionsCategory(String mainCategory, String subCategory, int categorySource) {
        this.mMainCategory = mainCategory;
        this.mSubCategory = subCategory;
        this.mCategorySource = categorySource;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CollectionsCategory)) {
            return false;
        }
        CollectionsCategory collectionsCategory = (CollectionsCategory) obj;
        return Objects.equals(this.mMainCategory, collectionsCategory.mMainCategory) && Objects.equals(this.mSubCategory, collectionsCategory.mSubCategory) && this.mCategorySource == collectionsCategory.mCategorySource;
    }

    /**
     * Mixes the fields with multiplier 59, using 43 for each null string and for a source of 0;
     * other sources go through the shared ordinal helper. For example, both strings null and
     * source 0 give (43 + 59) * 59 = 6018, then (6018 + 43) * 59 = 357599, then + 43 = 357642.
     */
    public final int hashCode() {
        String mainCategory = this.mMainCategory;
        int hashCode = ((mainCategory == null ? 43 : mainCategory.hashCode()) + 59) * 59;
        String subCategory = this.mSubCategory;
        int hashCode2 = (hashCode + (subCategory == null ? 43 : subCategory.hashCode())) * 59;
        int categorySource = this.mCategorySource;
        return hashCode2 + (categorySource != 0 ? AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(categorySource) : 43);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("CollectionsCategory(mMainCategory=");
        sb.append(this.mMainCategory);
        sb.append(", mSubCategory=");
        sb.append(this.mSubCategory);
        sb.append(", mCategorySource=");
        // Source 4 keeps this default, 1 to 3 get their names, and any other code, including 0,
        // prints as "null"; so ("a", "b", 1) prints as CollectionsCategory(mMainCategory=a,
        // mSubCategory=b, mCategorySource=SERVICE).
        String sourceName = "INTERNAL_MAP";
        int categorySource = this.mCategorySource;
        if (categorySource == 1) {
            sourceName = "SERVICE";
        } else if (categorySource == 2) {
            sourceName = "REMOTE_CONFIG";
        } else if (categorySource == 3) {
            sourceName = "WEB_SCRAPING";
        } else if (categorySource != 4) {
            sourceName = "null";
        }
        sb.append(sourceName);
        sb.append(")");
        return sb.toString();
    }
}
