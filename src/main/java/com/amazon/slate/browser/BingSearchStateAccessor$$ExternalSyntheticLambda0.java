package com.amazon.slate.browser;

public class BingSearchStateAccessor$$ExternalSyntheticLambda0 {
    public BingSearchStateAccessor$$ExternalSyntheticLambda0() {}
    public BingSearchStateAccessor$$ExternalSyntheticLambda0(int a0) {}
}
