package com.amazon.slate.browser;

public class LoadUrlCallback$$ExternalSyntheticLambda0 {
}
