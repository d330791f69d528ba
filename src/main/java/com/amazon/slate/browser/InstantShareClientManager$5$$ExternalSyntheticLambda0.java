package com.amazon.slate.browser;

public class InstantShareClientManager$5$$ExternalSyntheticLambda0 {
}
