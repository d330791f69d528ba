// Stand-in for the older Chromium engine's org.chromium.base.annotations.JNINamespace: names the C++ namespace of a class's native methods; the engine is not rebuilt.
package org.chromium.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface JNINamespace {
    String value() default "";
}
