package com.amazon.slate.browser;

public class InstantShareClientManager$$ExternalSyntheticLambda2 {
}
