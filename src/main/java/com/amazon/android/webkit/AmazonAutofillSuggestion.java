package com.amazon.android.webkit;

/**
 * AmazonAutofillSuggestion represents a suggestion from the
 * autofill dialog
 */
@SuppressWarnings("unused")
public abstract class AmazonAutofillSuggestion {

    /**
     * @return the text for this autofill suggestion that will be displayed to the user
     */
    public abstract String getLabel();

    /**
     * @return the raw value of this autofill suggestion - i.e. the value that will be stored in this
     * field on the web site if selected
     */
    public abstract String getValue();

    /**
     * @return the unique identifier for this particular suggestion.
     */
    public abstract int getUniqueId();

    /**
     * Perform the actions of this suggestion being selected, autofilling the relevant
     * fields and closing the dialog.
     */
    public abstract void select();
}
