package com.amazon.slate.browser.toolbar;

/**
 * Declares no members, so implementing it adds no obligations.
 */
public interface SlateToolbarLayout {}
