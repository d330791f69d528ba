package com.amazon.slate.browser;

public class IntentInterceptor {
    public IntentInterceptor() {}
    public IntentInterceptor(org.chromium.chrome.browser.app.ChromeActivity a0) {}
}
