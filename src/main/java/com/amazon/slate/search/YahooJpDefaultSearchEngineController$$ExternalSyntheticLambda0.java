package com.amazon.slate.search;

public class YahooJpDefaultSearchEngineController$$ExternalSyntheticLambda0 {
    public YahooJpDefaultSearchEngineController$$ExternalSyntheticLambda0() {}
    public YahooJpDefaultSearchEngineController$$ExternalSyntheticLambda0(com.amazon.slate.search.YahooJpDefaultSearchEngineController a0) {}
}
