package com.amazon.slate.browser;

public class InstantShareActivity$$ExternalSyntheticLambda3 {
}
