package com.amazon.slate.browser;

public class BlockNewsProviderDialog$3 {
}
