package com.amazon.slate.urlcontentpanel;

public class TrendingSearchPanel$1 {
}
