/*
 * Finds the listener interface that an event class names as its first generic type argument and
 * caches it per event class, so EventObserver can turn a handle parameter type into the listener
 * to register.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

class EventReflection {

	private static final ConcurrentMap<Class<?>, Class<? extends EventListener>> listenerClasses = new ConcurrentHashMap<Class<?>, Class<? extends EventListener>>();
	
	@SuppressWarnings("unchecked")
	public static <L extends EventListener> Class<L> getListenerClass(Class<? extends Event<L>> eventClass) {
		Class<L> listenerClass = (Class<L>) listenerClasses.get(eventClass);
		if( listenerClass == null ) {
			// Checks directly declared interfaces first, as in
			// Event<FindDialogChangeEvent.Listener>, and falls back to the generic superclass, as
			// in WebViewEvent<X>. Either one must be parameterized, or the cast throws
			// ClassCastException.
			final Type[] gens = eventClass.getGenericInterfaces();
			if (gens.length > 0)
				listenerClass = (Class<L>) ((ParameterizedType) gens[0]).getActualTypeArguments()[0];
			else
				listenerClass = (Class<L>) ((ParameterizedType) eventClass.getGenericSuperclass()).getActualTypeArguments()[0];
			listenerClasses.put(eventClass,listenerClass);
		}
		return listenerClass;
	}

	private EventReflection() {
	}

}
