package com.amazon.slate.contentservices;

public class MSNTrendingItem {
}
