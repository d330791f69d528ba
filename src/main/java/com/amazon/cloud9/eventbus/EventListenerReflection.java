/*
 * Finds, by reflection, the EventListener subtypes a listener object implements, then registers or
 * unregisters it on an EventBus under each one. getEventListenerClasses walks the superclass chain
 * and every interface through the mutual recursion of findEventListenerSuperTypes and
 * findEventListenerTypes. It caches the result per concrete class in a static map that all buses
 * share. The private generic helpers cast the listener to each found type so the typed EventBus
 * methods accept it.
 */
package com.amazon.cloud9.eventbus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
/* package private */ class EventListenerReflection {
    /**
     * Keyed by the listener's concrete class and never cleared here, because the set of types a
     * loaded class implements does not change.
     */
    private static final ConcurrentMap<Class<?>, Collection<Class<? extends EventListener>>> listenerClassesByClass =
            new ConcurrentHashMap<Class<?>, Collection<Class<? extends EventListener>>>();

    /**
     * Registers under each found type in list order. The instance's own concrete class is never
     * included, since the search starts from its supertypes.
     */
    public static void register(EventBus bus, EventListener listener) {
        for (Class<? extends EventListener> listenerClass : getEventListenerClasses(listener.getClass())) {
            register(bus, listenerClass, listener);
        }
    }

    public static void unregister(EventBus bus, EventListener listener) {
        for (Class<? extends EventListener> listenerClass : getEventListenerClasses(listener.getClass())) {
            unregister(bus, listenerClass, listener);
        }
    }

    private static <T extends EventListener> void register(EventBus bus, Class<T> listenerClass, EventListener listener) {
        @SuppressWarnings("unchecked")
        T typedListener = (T) listener;
        bus.register(listenerClass, typedListener);
    }

    private static <T extends EventListener> void unregister(EventBus bus, Class<T> listenerClass, EventListener listener) {
        @SuppressWarnings("unchecked")
        T typedListener = (T) listener;
        bus.unregister(listenerClass, typedListener);
    }

    /**
     * Reads and then puts without putIfAbsent, so two threads may both build the list. Both builds
     * hold the same types, so the later put only replaces an equal value.
     */
    private static Collection<Class<? extends EventListener>> getEventListenerClasses(Class<? extends EventListener> listenerClass) {
        Collection<Class<? extends EventListener>> classes = listenerClassesByClass.get(listenerClass);
        if (classes == null) {
            classes = new ArrayList<Class<? extends EventListener>>();
            findEventListenerSuperTypes(listenerClass, classes);
            listenerClassesByClass.put(listenerClass, classes);
        }
        return classes;
    }

    /**
     * Example: for class A extends B implements X, where B implements Y and both X and Y extend
     * EventListener, the result is [B, Y, X]. A superclass that implements EventListener is itself
     * listed, so the listener is also registered under that class.
     */
    private static void findEventListenerSuperTypes(Class<? extends EventListener> listenerClass, Collection<Class<? extends EventListener>> listenerClassesOut) {
        findEventListenerTypes(listenerClass.getSuperclass(), listenerClassesOut);
        for (Class<?> superInterface : listenerClass.getInterfaces()) {
            findEventListenerTypes(superInterface, listenerClassesOut);
        }
    }

    /**
     * A type that is not an EventListener is pruned without recursing, because none of its
     * supertypes can be one either.
     */
    private static void findEventListenerTypes(Class<?> maybeListenerClass, Collection<Class<? extends EventListener>> listenerClassesOut) {
        Class<? extends EventListener> listenerClass = coerceToEventListenerClass(maybeListenerClass);
        // EventListener itself is skipped, so no listener is ever registered under the root
        // interface.
        if (listenerClass != null && listenerClass != EventListener.class) {
            // A type reached by two paths is added twice. The bus keeps listeners in sets, so the
            // second registration adds nothing, but a sticky event for that type is posted to the
            // listener again.
            listenerClassesOut.add(listenerClass);
            findEventListenerSuperTypes(listenerClass, listenerClassesOut);
        }
    }

    @SuppressWarnings("unchecked")
    @CheckForNull
    private static Class<? extends EventListener> coerceToEventListenerClass(@Nullable Class<?> maybeListenerClass) {
        // Null arrives as the superclass of an interface or of Object.
        if (maybeListenerClass == null || !EventListener.class.isAssignableFrom(maybeListenerClass)) {
            return null;
        }
        return (Class<? extends EventListener>) maybeListenerClass;
    }
}
