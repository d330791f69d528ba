package com.amazon.slate.search;

public class YahooJpDefaultSearchEngineController$$ExternalSyntheticLambda0 {
}
