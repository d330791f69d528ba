package com.amazon.coral.reflect;

import com.amazon.coral.reflect.instantiate.ExtendedObject;
import com.amazon.coral.reflect.invoke.AbstractInvoker;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A utility class for dealing with extended objects. An extended object has a
 * collection of extensions, each of which is identified by a unique String 
 * key, unique within the object.
 */
public abstract class ExtensionHelper {
	
	/**
	 * Determine if an object supports extensions. Objects with no extensions as well as Objects with extensions are all
	 * considered to support extensions.
	 * @param target 
	 * 			the Object under consideration.
	 * @return true if the Object supports extensions. 
	 */
	public static boolean isExtended(final Object target) throws ExtensionException {
		// A null target yields false, since instanceof is false for null.
		return target instanceof ExtendedObject;
	}
	
	/**
	 * Determine if a class supports extensions. Classes with no extensions as well as Classes with extensions are all
	 * considered to be extended classes.
	 * @param type 
	 * 			the Class under consideration. Must not be null.
	 * @return true if the Class is extended and false otherwise.
	 */
	public static boolean isExtendedClass(final Class<?> type) {
		if (type == null) {
			throw new IllegalArgumentException("type cannot be null");
		}
		
		// Only the interfaces that type declares itself are checked. One inherited from a
		// superclass, or reached through another interface, is not seen here.
		for (Class<?> i : type.getInterfaces()) {
			if (i.equals(ExtendedObject.class)) return true;
		}
		
		return false;
    }
	
	/**
	 * Returns true if the given extended class has an extension with the
	 * given name.
	 * @param type 
	 * 				the Class under consideration.
	 * @param extensionName
	 * 					the name of the extension.
	 * @return
	 * 		true if the String extensionName is an extension of the class, false otherwise.
	 */
	public static boolean isExtension(Class<?> type, String extensionName) {
		// Throws rather than returning false when type is null or not extended, because the checks
		// in getExtensionNames apply.
		return getExtensionNames(type).contains(extensionName);
	}
	
	
	/**
	 * Returns the names of the extensions to the class, taken from the
	 * fields the class declares.
	 * 
	 * @param type the extended class whose extensions are being inspected.
	 * 			   Must not be null.
	 * 
	 * @throws IllegalArgumentException if the type is null or if the class is 
	 * 				not an extended class.
	 * @throws ExtensionException
	 * 				if the extensions could not be inspected.
	 * 
	 * @return a list of the names of the extensions.
	 * 			
	 */
	public static Collection<String> getExtensionNames(Class<?> type) throws ExtensionException {

		if (type == null) {
			throw new IllegalArgumentException();
		}
		 
		if (!isExtendedClass(type)) {
			throw new IllegalArgumentException(type + " is not an extended class");
		}
		
		// Any failure while inspecting the fields, including a SecurityException, surfaces as
		// ExtensionException.
		try {
    		// Every field the class declares counts as an extension name, whatever its modifiers;
    		// inherited fields do not. Names follow the order of getDeclaredFields, which carries
    		// no guarantee.
    		Field[] extensionSlots = type.getDeclaredFields();
    		ArrayList<String> names = new ArrayList<String>(extensionSlots.length);
    		for (Field extensionSlot: extensionSlots) {
    			names.add(extensionSlot.getName());
    		}
    		
    		return names;
    	} catch (Throwable t) {
    		throw new ExtensionException(t);
    	}
	}
	
	
	/**
	 * Returns the names of the extensions to the object.
	 * 
	 * @param target the extended value whose extensions are being inspected.
	 * 			    Must not be {@code null}
	 * 
	 * @throws IllegalArgumentException if the target is {@code null} or its class
	 * 				is not an extended class.
	 * @throws ExtensionException      if the extensions could not be inspected.
	 * 
	 * @return a list of the names of the extensions.
	 */
	public static Collection<String> getExtensionNames(Object target) throws ExtensionException {
		
		if (target == null) {
			throw new IllegalArgumentException();
		}
		
		return getExtensionNames(target.getClass());
	}
	
	
	/**
	 * Returns an invoker which reads an extension of an object.
	 *
	 * @param target the extended object.
	 *          Must not be {@code null}.
	 *          
	 * @param extensionName the String name of the extension to be retrieved.
	 *          Must not be {@code null}.
	 * 
	 * @throws IllegalArgumentException   if the object is {@code null}, if the extension name is {@code null}
	 *                                    or if the object is not extended.
	 * @throws ExtensionException         if the extension could not be found.
	 * 
	 * @return an invoker returning the value of the extension.
	 */
	public static Invoker getExtension(final Object target, final String extensionName) throws ExtensionException {
		
		if (target == null) {
			throw new IllegalArgumentException();
		}
		
		if (extensionName == null) {
			throw new IllegalArgumentException();
		}
		
		if (!isExtended(target)) {
			throw new IllegalArgumentException(target.getClass() + " is not an extended class");
		}
		
    	try {
    		// An unknown name makes getDeclaredField throw NoSuchFieldException, which the outer
    		// catch wraps as ExtensionException.
    		final Field extensionSlot = target.getClass().getDeclaredField(extensionName);
    		// Presents the read as a zero-parameter method returning Object, named "$get$" plus
    		// the extension name.
    		Signature<?> signature = new Signature<Object>(Object.class, "$get$" + extensionName);
    		return new AbstractInvoker(signature, new Annotation[0]) {
	    		// The invoke parameter shadows the outer target, so the returned invoker reads
	    		// whichever object it is called with. That object must be an instance of the class
	    		// the field was found on.
	    		public Object invoke(Object target, Object... parameters) throws InvocationException {
	        		try {
	    				return extensionSlot.get(target);
	        		} catch (Throwable t) {
	        			// Failures from Field.get, including an unsuitable target, reach callers
	        			// as InvocationException.
	        			throw (InvocationException) InvocationException.newInvocationTargetException(this, t);
	        		}
	        	}
    		};
    	} catch (Throwable t) {
    		throw new ExtensionException(t);
    	}
	}

	
	/**
	 * Returns an invoker which sets an extension of an object to its single parameter.
	 * 
	 * @param target the extended value.
	 *          Must not be {@code null}.
	 *          
	 * @param extensionName the Extension ID associated with the value being set. 
	 * 			This may not be null.
	 * 
	 * @throws IllegalArgumentException   if the object or the extension names are null, or if the object
	 *                                    is not extended.
	 * @throws ExtensionException         if the extension could not be found.
	 */
	public static Invoker setExtension(final Object target, final String extensionName) throws ExtensionException {
		
		if (target == null) {
			throw new IllegalArgumentException();
		}
		
		if (extensionName == null) {
			throw new IllegalArgumentException();
		}
		
		if (!isExtended(target)) {
			throw new IllegalArgumentException(target.getClass() + " is not an extended class");
		}
		
    	try {
    		final Field extensionSlot = target.getClass().getDeclaredField(extensionName);
    		// One Object parameter, matching the single value being set.
    		Signature<?> signature = new Signature<Object>(Object.class, "$set$" + extensionName, Object.class);
    		return new AbstractInvoker(signature, new Annotation[0]) {
	    		public Object invoke(Object target, Object... parameters) throws InvocationException {
	        		try {
	    				// Needs at least one parameter; an empty array throws inside the try and
	    				// is wrapped like any other failure. Extra parameters are ignored.
	    				extensionSlot.set(target, parameters[0]);
	    				// A setter has no result, so invoke always returns null.
	    				return null; 
	        		} catch (Throwable t) {
	        			throw (InvocationException) InvocationException.newInvocationTargetException(this, t);
	        		}
	        	}
    		};
    	} catch (Throwable t) {
    		throw new ExtensionException(t);
    	}
	}
}
