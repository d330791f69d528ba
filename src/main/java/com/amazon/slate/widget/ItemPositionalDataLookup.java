package com.amazon.slate.widget;

public class ItemPositionalDataLookup {
}
