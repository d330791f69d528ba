// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.media;

public class MseBufferLimitConfig {
    public static java.lang.Integer getTreatmentValue(int a0, java.lang.String a1) {return null;}
}
