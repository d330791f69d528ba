package com.amazon.slate.browser;

public class InstantShareClientManager$3 {
}
