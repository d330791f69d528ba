// Stand-in for the Chromium engine's org.chromium.base.JNINamespace: names the C++ namespace of a
// class's native methods for the engine's JNI generator; the engine is not rebuilt.
package org.chromium.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface JNINamespace {
    String value();
}
