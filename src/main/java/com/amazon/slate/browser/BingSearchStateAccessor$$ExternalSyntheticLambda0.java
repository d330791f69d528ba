package com.amazon.slate.browser;

public class BingSearchStateAccessor$$ExternalSyntheticLambda0 {
}
