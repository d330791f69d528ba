package com.amazon.slate.browser;

public class BingFormCodes$FormCodeResolver {
    public java.lang.String getCodeFor(int a0) {return null;}
}
