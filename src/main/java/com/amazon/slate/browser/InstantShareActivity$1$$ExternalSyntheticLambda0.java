package com.amazon.slate.browser;

public class InstantShareActivity$1$$ExternalSyntheticLambda0 {
}
