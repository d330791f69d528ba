// Stand-in for the old embedded engine's org.chromium.ui.autofill.AmazonAutofillSuggestion: one entry
// the engine offers for a form field.
package org.chromium.ui.autofill;

public class AmazonAutofillSuggestion {
    private final String mLabel;
    private final String mSublabel;
    private final int mUniqueId;

    public AmazonAutofillSuggestion(String label, String sublabel, int uniqueId) {
        mLabel = label;
        mSublabel = sublabel;
        mUniqueId = uniqueId;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getSublabel() {
        return mSublabel;
    }

    public int getUniqueId() {
        return mUniqueId;
    }
}
