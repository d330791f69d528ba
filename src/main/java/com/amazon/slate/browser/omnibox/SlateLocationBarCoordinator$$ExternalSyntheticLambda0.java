package com.amazon.slate.browser.omnibox;

public class SlateLocationBarCoordinator$$ExternalSyntheticLambda0 {
}
