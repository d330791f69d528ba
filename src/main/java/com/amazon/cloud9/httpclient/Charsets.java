/*
 * Holds a shared UTF-8 Charset constant.
 */
package com.amazon.cloud9.httpclient;

import java.nio.charset.Charset;

public final class Charsets {
    /** The UTF-8 character charset. */
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Private, so the class is never instantiated.
     */
    private Charsets() {
    }
}
