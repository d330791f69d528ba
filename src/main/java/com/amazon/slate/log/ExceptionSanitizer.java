// Written from its callers.
package com.amazon.slate.log;

/**
 * Makes exceptions safe to log: a message may hold what the user visited or typed, so each
 * exception in the chain keeps only its type and stack trace.
 */
public class ExceptionSanitizer {
    public static java.lang.Throwable filterThrowable(int a0, java.lang.RuntimeException a1) {return filter(a1);}

    public static Throwable filter(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        Throwable filtered = new Throwable(throwable.getClass().getName(), filter(throwable.getCause()));
        filtered.setStackTrace(throwable.getStackTrace());
        return filtered;
    }
}
