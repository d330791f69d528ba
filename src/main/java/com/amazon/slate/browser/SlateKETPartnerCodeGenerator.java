package com.amazon.slate.browser;

public class SlateKETPartnerCodeGenerator {
    public static java.lang.Object getInstance() {return null;}
}
