package com.amazon.cloud9.webkit;

/**
 * This class represents an autofill suggestion to be presented to the user.
 *
 * An autofill suggestion contains the following data
 * <i>id</i> - A unique identifier relative to the other suggestions shown.
 * <i>value</i> - The value of the suggestion. If the suggestion is selected by the user,
 * this is the value that will be injected into the input field.
 * <i>label</i> - A description of the suggestion's value. This is optional and can be null.
 * This does not affect which value will be injected into the input field.
 */
public abstract class AmazonAutofillSuggestion {

    /**
     * @return a unique identifier relative to other suggestions shown.
     */
    public abstract int getUniqueId();

    /**
     * @return a description of the suggestion for the value, or null.
     */
    public abstract String getLabel();

    /**
     * @return the value of the suggestion to be injected.
     */
    public abstract String getValue();

    /**
     * Signals that a suggestion has been selected and should be injected into the page.
     */
    public abstract void select();
}
