package com.amazon.slate.browser;

public class IntentInterceptor {
}
