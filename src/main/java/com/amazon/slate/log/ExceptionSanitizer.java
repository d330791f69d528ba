// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.log;

public class ExceptionSanitizer {
    public static java.lang.Throwable filterThrowable(int a0, java.lang.RuntimeException a1) {return null;}
}
