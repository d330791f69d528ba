package com.amazon.cloud9.concurrency;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Annotation that states the guarding executing thread of a method.
 */
@Documented
@Target({
    // No retention is declared, so the default CLASS retention applies and reflection cannot see
    // this annotation at runtime.
    ElementType.FIELD, ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.PARAMETER,
    ElementType.LOCAL_VARIABLE
})
public @interface GuardedByExecutor {

    /**
     * A reference to the thread or thread pool guarding the annotated element.
     */
    String value();
}
