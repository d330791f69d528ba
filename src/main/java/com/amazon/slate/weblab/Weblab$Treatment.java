package com.amazon.slate.weblab;

public class Weblab$Treatment {
    public java.lang.String name() {return null;}
    public static com.amazon.slate.weblab.Weblab$Treatment T1;
    public static com.amazon.slate.weblab.Weblab$Treatment C;
    public static java.lang.Object T2;
    public static com.amazon.slate.weblab.Weblab$Treatment U;
}
