package com.amazon.slate.browser;

public class BingSearchStatePersisterObserver {
}
