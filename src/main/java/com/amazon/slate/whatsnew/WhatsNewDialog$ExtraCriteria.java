/*
 * Lists the values the last criteria field of a What's New entry may name. An unknown name is
 * mapped to INVALID_EXTRA_CRITERIA.
 */
package com.amazon.slate.whatsnew;

public enum WhatsNewDialog$ExtraCriteria {
    AUTO_HIDING_TOOLBAR_DISABLED,
    AUTO_HIDING_TOOLBAR_ENABLED,
    INVALID_EXTRA_CRITERIA;
}
