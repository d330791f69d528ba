// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser;

public class IntentInterceptor {
    public IntentInterceptor() {}
    public IntentInterceptor(org.chromium.chrome.browser.app.ChromeActivity a0) {}
    public IntentInterceptor(org.chromium.chrome.browser.tab.Tab a0) {}

    /** A copy of the intent with its data URI's scheme in lower case (as the platform normalises it). */
    public static android.content.Intent normalizeIntent(android.content.Intent intent) {
        if (intent == null) return null;
        android.content.Intent normalized = new android.content.Intent(intent);
        if (intent.getData() != null) normalized.setDataAndType(intent.getData().normalizeScheme(), intent.getType());
        return normalized;
    }
}
