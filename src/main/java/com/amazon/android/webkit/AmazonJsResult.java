package com.amazon.android.webkit;

/**
 * Outcome of a JavaScript dialog: the user cancels or confirms.
 */
public abstract class AmazonJsResult {

    /**
     * Handle the result if the user cancelled the dialog.
     */
    public abstract void cancel();

    /**
     * Handle a confirmation response from the user.
     */
    public abstract void confirm();

}
