package com.amazon.cloud9.webkit.embedded;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation indicates that an interface method is implemented by a
 * platform-specific delegate
 *
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface PlatformSpecific {
    /**
     * @return name of delegate class
     */
    String[] value();
}
