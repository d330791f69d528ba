// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.utils;

public class DCheckWrapper {
    public void logException(java.lang.String a0) {}
}
