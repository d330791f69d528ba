package com.amazon.slate.browser;

/**
 * The block-news-provider confirmation's token: while it is still referenced when the blacklist
 * has been stored, a "provider blocked" message is shown.
 */
public class BlockNewsProviderDialog$3 {
}
