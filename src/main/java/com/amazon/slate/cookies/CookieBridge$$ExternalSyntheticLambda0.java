package com.amazon.slate.cookies;

public class CookieBridge$$ExternalSyntheticLambda0 {
}
