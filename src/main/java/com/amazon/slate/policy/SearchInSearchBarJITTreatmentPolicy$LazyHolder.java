/*
 * Creates the shared SearchInSearchBarJITTreatmentPolicy once, on first access to INSTANCE.
 */
package com.amazon.slate.policy;

public abstract class SearchInSearchBarJITTreatmentPolicy$LazyHolder {
    public static final SearchInSearchBarJITTreatmentPolicy INSTANCE =
            new SearchInSearchBarJITTreatmentPolicy();
}
