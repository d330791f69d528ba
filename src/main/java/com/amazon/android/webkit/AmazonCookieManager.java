package com.amazon.android.webkit;

public class AmazonCookieManager {
}
