package com.amazon.cloud9.event;

import com.amazon.cloud9.Reflect;

import java.util.Collection;
import java.util.HashSet;

/**
 * Uses {@link com.amazon.cloud9.event.BindsTo} to infer what events a listener can receive,
 * and creates a {@link com.amazon.cloud9.event.Bindable} for binding the listener to an
 * {@link com.amazon.cloud9.event.EventManager}.
 *
 * @param <L> The type of the listener to bind.
 */
public class AnnotatedBindableFactory<L> {
    /**
     * Resolved and checked once in the constructor, so getBindable and bind never repeat the
     * reflection or validation.
     */
    private final Class<? extends Event<L>>[] eventTypes;

    /**
     * Factory method for creating a new AnnotatedBindableFactory.
     *
     * @throws java.lang.IllegalArgumentException If the given listener class or any of its superclasses and superinterfaces
     *                                            does not declare {@link com.amazon.cloud9.event.BindsTo} annotation,
     *                                            or if the listener class is invalid.
     * @param <L> The type of the listener factory to create.
     * @return an AnnotatedBindableFactory.
     */
    public static <L> AnnotatedBindableFactory<L> forClass(final Class<L> listenerClass) {
        return new AnnotatedBindableFactory<L>(listenerClass);
    }

    private AnnotatedBindableFactory(final Class<L> listenerClass) {
        eventTypes = inferEventTypes(listenerClass);
    }

    /**
     * Gets a Bindable that uses the BindsTo annotation to bind a listener object to an event
     * manager.
     *
     * @param listener The listener object to bind.
     * @return a {@link com.amazon.cloud9.event.Bindable} corresponding to the given listener.
     */
    public Bindable getBindable(final L listener) {
        return new Bindable() {
            @Override
            public void bind(EventManager events) {
                // bind and unbind walk the same array, so unbind removes exactly what bind added.
                for (Class<? extends Event<L>> eventType : eventTypes) {
                    events.bind(eventType, listener);
                }
            }

            @Override
            public void unbind(EventManager events) {
                for (Class<? extends Event<L>> eventType : eventTypes) {
                    events.unbind(eventType, listener);
                }
            }
        };
    }

    /**
     * Check that the type of the given listener is compatible with given event. Uses
     * the event type's Event type parameter to find the class of the listener it
     * listens to.
     *
     * @param eventType Class for an event.
     * @param listenerType Class of a listener that is handling the event.
     * @throws IllegalArgumentException If the given listener is not a valid handler for
     *                                  the given event type.
     */
    private static void verifyListenerMatchesEvent(final Class<? extends Event<?>> eventType,
            final Class<?> listenerType) {
        // A null result means eventType does not reach Event. A null first entry means its
        // listener type argument did not resolve to a class.
        final Class<?> parameters[] = Reflect.resolveGenericTypeParameters(eventType,
                Event.class);
        if (parameters == null) {
            throw new IllegalArgumentException("Could not find Event supertype of " + eventType);
        }

        if (parameters[0] == null) {
            throw new IllegalArgumentException("Could not resolve the Event listener type for "
                    + eventType);
        }

        // The listener must be the declared listener type or a subtype of it, since dispatch
        // passes it as that type.
        if (!parameters[0].isAssignableFrom(listenerType)) {
            throw new IllegalArgumentException(listenerType + " does not match the declared "
                    + "listener type " + parameters[0] + " of event type " + eventType);
        }
    }

    private static <L> Class<? extends Event<L>>[] inferEventTypes(
            final Class<?> listenerType) {
        // A set, so an event type named by several supertypes is bound only once.
        Collection<Class<? extends Event<?>>> eventTypes =
                new HashSet<Class<? extends Event<?>>>();

        inferEventTypes(listenerType, eventTypes);
        // A listener with no BindsTo anywhere in its hierarchy is rejected here, before any
        // Bindable exists.
        if (eventTypes.isEmpty()) {
            throw new IllegalArgumentException(listenerType + " and its supertypes do not " +
                    "have BindsTo annotations.");
        } else {
            for (Class<? extends Event<?>> eventType : eventTypes) {
                verifyListenerMatchesEvent(eventType, listenerType);
            }
            // Generic arrays cannot be created directly, hence the raw Class array and the
            // unchecked conversion.
            Class<? extends Event<L>>[] eventTypesArray = new Class[eventTypes.size()];
            return eventTypes.toArray(eventTypesArray);
        }
    }

    private static void inferEventTypes(
            final Class<?> annotatedType,
            final Collection<Class<? extends Event<?>>> eventTypesOut) {
        if (annotatedType != null) {
            inferEventTypes(annotatedType.getSuperclass(), eventTypesOut);

            Class[] types = annotatedType.getInterfaces();
            for (Class<?> superInterface : types) {
                inferEventTypes(superInterface, eventTypesOut);
            }

            BindsTo bindsTo = annotatedType.getAnnotation(BindsTo.class);
            if (bindsTo != null) {
                types = bindsTo.value();

                for(Class<? extends Event<?>> eventType : types) {
                    eventTypesOut.add(eventType);
                }
            }
        }
    }
}
