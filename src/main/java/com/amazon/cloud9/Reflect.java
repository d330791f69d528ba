/*
 * Wraps Java reflection so that callers choose between failing and degrading. The required lookups
 * throw IllegalStateException for a missing class, method or field; the optional ones return null,
 * and invokeMethod accepts that null and returns null. The method lookups use getMethod, which
 * searches public members, inherited ones included. The private lookups use the getDeclared
 * methods, which see only members declared on the given class, and they call setAccessible.
 * Checked reflection exceptions are rethrown unchecked.
 */
package com.amazon.cloud9;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.annotation.CheckForNull;

/**
 * Reflection helpers. The getRequired lookups fail with an IllegalStateException when the member
 * does not exist; the getOptional ones return null. The private lookups find members that are not
 * public and make them accessible. Failures of invocations and field access are rethrown
 * unchecked.
 */
public final class Reflect {

    private Reflect() {
    }

    @CheckForNull
    public static Class<?> getOptionalClass(String className) {
        try {
            // The one-argument Class.forName also initializes the class, so the class's static
            // initializer runs here.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Class<?> getRequiredClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Missing class " + className, e);
        }
    }

    @CheckForNull
    public static Method getOptionalMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        try {
            return type.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static Method getRequiredMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        try {
            return type.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Missing method " + type.getName() + "." + name, e);
        }
    }

    @CheckForNull
    public static Method getOptionalPrivateMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        try {
            // Reuses the required lookup and turns only its IllegalStateException into null. A
            // SecurityException from setAccessible is not caught.
            return getRequiredPrivateMethod(type, name, parameterTypes);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    public static Method getRequiredPrivateMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        try {
            Method method = type.getDeclaredMethod(name, parameterTypes);
            // Without setAccessible, invoking a private method fails with IllegalAccessException.
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Missing method " + type.getName() + "." + name, e);
        }
    }

    @CheckForNull
    public static Field getOptionalPrivateField(Class<?> type, String name) {
        try {
            return getRequiredPrivateField(type, name);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    public static Field getRequiredPrivateField(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            // Makes a private field usable by readField and writeField.
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException("Missing field " + type.getName() + "." + name, e);
        }
    }

    /**
     * Invokes the method on the target (null for a static method). A method that an optional
     * lookup did not find, null, does nothing and returns null.
     */
    @CheckForNull
    public static Object invokeMethod(@CheckForNull Method method, @CheckForNull Object target, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // The invoked method's own exception arrives wrapped. Runtime exceptions and errors
            // are rethrown unchanged, so callers can catch the original type; only checked causes
            // are wrapped in IllegalStateException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    public static Object readField(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void writeField(Field field, Object target, Object value) {
        try {
            // A value of the wrong type makes set throw IllegalArgumentException, which is not
            // caught here.
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
