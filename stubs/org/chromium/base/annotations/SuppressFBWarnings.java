// Stand-in for the older Chromium engine's org.chromium.base.annotations.SuppressFBWarnings: silences the static checker for one element; the engine is not rebuilt.
package org.chromium.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.CLASS)
public @interface SuppressFBWarnings {
    String value() default "";
}
