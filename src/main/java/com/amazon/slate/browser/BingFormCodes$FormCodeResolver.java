// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser;

public class BingFormCodes$FormCodeResolver {
    public java.lang.String getCodeFor(int a0) {return null;}
}
