package com.amazon.slate.browser;

public class BingPtagCodes$LazyHolder {
}
