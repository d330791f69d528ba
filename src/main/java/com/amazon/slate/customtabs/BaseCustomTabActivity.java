package com.amazon.slate.customtabs;

/**
 * Written from its callers: the browser's custom tab activity, the engine's custom tab (one tab that
 * opens the intent's page, a small toolbar and a menu) as the browser's variants extend it.
 */
public abstract class BaseCustomTabActivity extends org.chromium.chrome.browser.customtabs.BaseCustomTabActivity {}
