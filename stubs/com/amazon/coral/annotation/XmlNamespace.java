/*
 * Stand-in for the service framework's model annotation XmlNamespace: the XML namespace of a model shape.
 */
package com.amazon.coral.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface XmlNamespace {
    String value();
}
