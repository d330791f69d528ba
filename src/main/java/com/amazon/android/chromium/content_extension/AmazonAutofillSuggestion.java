/*
 * An immutable value that carries a suggestion's name, label and unique id; the package-private
 * constructor means only this package can create it.
 */
package com.amazon.android.chromium.content_extension;

public class AmazonAutofillSuggestion {
    public final String mName;
    public final String mLabel;
    public final int mUniqueId;

    AmazonAutofillSuggestion(String name, String label, int uniqueId) {
        this.mName = name;
        this.mLabel = label;
        this.mUniqueId = uniqueId;
    }
}
