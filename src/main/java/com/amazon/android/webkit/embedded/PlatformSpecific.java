package com.amazon.android.webkit.embedded;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks methods whose support depends on the platforms listed in
 * {@link #value()}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PlatformSpecific {
    // Retained at runtime so the platform names can be read by reflection.
    String[] value();
}
