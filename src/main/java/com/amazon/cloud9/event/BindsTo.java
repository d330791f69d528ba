package com.amazon.cloud9.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to use to specify what event types a class can listen for, for use by {@link
 * com.amazon.cloud9.event.AnnotatedBindableFactory}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindsTo {
    /**
     * A list of Event subclasses that the class with BindsTo annotation can
     * listen to using an {@link com.amazon.cloud9.event.EventManager}.
     *
     * Example:
     * <code>
     * @BindsTo({TabEvent.class, TabOpenedEvent.class})
     * public class MyTabListener implements TabListener {
     *   ...
     * }
     * </code>
     *
     * @return An array of event super types.
     */
    Class<? extends Event<?>>[] value();
}
