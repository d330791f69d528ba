package com.amazon.android.webkit;

public abstract class AmazonJsPromptResult extends AmazonJsResult {

    /**
     * Handle a confirmation response from the user.
     * @param result The string to return to the JavaScript caller.
     */
    public abstract void confirm(String result);

    /**
     * Cancelling a prompt is confirming it with a null result.
     */
    @Override
    public void cancel() {
        confirm(null);
    }
}
