package com.torvolor.android.webkit;

/**
 * The answer to a script prompt: the text confirmed, or null when it is cancelled.
 */
public class JsPromptResult extends JsResult {
    JsPromptResult(WebView webView) {
        super(webView, false);
    }

    public void confirm(String result) {
        answer(true, result);
    }

    /** Waits for the answer; a cancelled or untaken prompt gives null. */
    String getStringResult() {
        waitForAnswer();
        synchronized (this) {
            return mResult ? mStringResult : null;
        }
    }
}
