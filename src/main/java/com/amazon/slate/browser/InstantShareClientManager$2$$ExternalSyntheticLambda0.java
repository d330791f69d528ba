package com.amazon.slate.browser;

public class InstantShareClientManager$2$$ExternalSyntheticLambda0 {
}
