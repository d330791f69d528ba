/*
 * Builds a ClassInfo that describes a class's bean-style properties: its getters, its setters and
 * its public constructors keyed by parameter names, each turned into an Invoker or Instantiator by
 * the injected factories. Methods are collected from the class's own declared methods. Getters
 * with no setter and no matching constructor parameter are then dropped. Constructor parameter
 * names come from java.beans.ConstructorProperties or, for Throwable subclasses, from a
 * message/cause rule. Superclass properties are merged in by calling newClassInfo on each ancestor
 * up to Object. Any failure during inspection is logged and yields ImmutableClassInfo.EMPTY
 * instead of an exception.
 */
package com.amazon.coral.reflect;

import com.amazon.coral.reflect.invoke.ReflectiveInvokerFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReflectiveClassInfoFactory implements ClassInfoFactory {
    /**
     * Shared empty name array used for every public no-arg constructor, so such constructors need
     * no further resolution.
     */
    private static final String[] DEFAULT_CONSTRUCTOR_PROPERTIES = new String[0];

    private static final Log log = LogFactory.getLog(ReflectiveClassInfoFactory.class);

    /**
     * Turns each resolved constructor into an Instantiator; invokerFactory does the same for
     * getter and setter methods.
     */
    private final InstantiatorFactory instantiatorFactory;
    private final InvokerFactory      invokerFactory;


    public ReflectiveClassInfoFactory() {
        this(SystemInstantiatorFactory.newInstance(), SystemInvokerFactory.newInstance());
    }


    public ReflectiveClassInfoFactory(InstantiatorFactory instantiatorFactory, InvokerFactory invokerFactory) {
        if (instantiatorFactory == null) {
            throw new IllegalArgumentException();
        }
        if (invokerFactory == null) {
            throw new IllegalArgumentException();
        }

        this.instantiatorFactory = instantiatorFactory;
        this.invokerFactory      = invokerFactory;
    }


    /**
     * A null type is rejected up front; every other failure, including one thrown while inspecting
     * a superclass, is caught and replaced by the EMPTY info.
     */
    @Override
    public ClassInfo newClassInfo(Class<?> type) {
        if (type == null) {
            throw new IllegalArgumentException();
        }

        ClassInfo info;

        try {
            info = resolveClassInfo(type);
        } catch (Throwable t) {
            if (log.isWarnEnabled()) {
                log.warn("Could not inspect " + type.toString(), t);
            }

            info = ImmutableClassInfo.EMPTY;
        }

        return info;
    }


    private ClassInfo resolveClassInfo(Class<?> type) {
        Map<String, Method>     getters = new HashMap<String, Method>();
        Map<String, Method>     setters = new HashMap<String, Method>();

        doResolveMethods(type, getters, setters);

        Map<String[], Constructor<?>> constructors = doResolveConstructors(type);

        /*
         * Drop getters that have neither a setter nor a matching constructor property.
         */
        Set<String> unneededNames = new HashSet<String>(getters.keySet());
        // A getter stays only when a setter or a constructor parameter of the same name exists;
        // for example getName with setName stays, getId stays if a constructor is annotated with
        // names {"id"}, and a lone getFoo is dropped.
        unneededNames.removeAll(setters.keySet());

        for (String[] constructorParams : constructors.keySet()) {
            unneededNames.removeAll(Arrays.asList(constructorParams));
        }

        // Removing from keySet removes the entries from the getters map itself.
        getters.keySet().removeAll(unneededNames);

        // The key arrays are reused as they are; arrays hash by identity, so each constructor
        // keeps its own entry even when two share the same names.
        Map<String, Invoker>     getters0      = new HashMap<String, Invoker>();
        Map<String, Invoker>     setters0      = new HashMap<String, Invoker>();
        Map<String[], Instantiator<?>> constructors0 = new HashMap<String[], Instantiator<?>>();

        for (Map.Entry<String, Method> e : getters.entrySet()) {
            Method m = e.getValue();

            getters0.put(e.getKey(), invokerFactory.newInvoker(m.getDeclaringClass(), m.getName(), m.getParameterTypes()));
        }

        for (Map.Entry<String, Method> e : setters.entrySet()) {
            Method m = e.getValue();

            setters0.put(e.getKey(), invokerFactory.newInvoker(m.getDeclaringClass(), m.getName(), m.getParameterTypes()));
        }

        for (Map.Entry<String[], Constructor<?>> e : constructors.entrySet()) {
            Constructor<?> m = e.getValue();

            constructors0.put(e.getKey(), instantiatorFactory.newInstantiator(m.getDeclaringClass(), m.getParameterTypes()));
        }

        // Each ancestor below Object is visited in turn, and because put replaces existing keys, a
        // property found on a superclass overrides the same name from the subclass or a nearer
        // ancestor.
        Class<?> superclass = type.getSuperclass();

        while ((superclass != null) && (superclass != Object.class)) {
            // Goes through the public entry point, so a superclass that cannot be inspected
            // contributes nothing instead of failing this class.
            ClassInfo info = newClassInfo(superclass);

            for (String property : info.getGetterProperties()) {
                getters0.put(property, info.getGetter(property));
            }

            for (String property : info.getSetterProperties()) {
                setters0.put(property, info.getSetter(property));
            }

            superclass = superclass.getSuperclass();
        }

        return new ImmutableClassInfo(getters0, setters0, constructors0);
    }


    /**
     * @return a Map with String arrays at the first tuple element, and a matching constructor at the second
     * tuple element. The String arrays have the parameter names of the constructor.
     */
    private Map<String[], Constructor<?>> doResolveConstructors(Class<?> type) {
        Map<String[], Constructor<?>> result = new HashMap<String[], Constructor<?>>();
        Constructor<?>[] constructors = type.getDeclaredConstructors();

        for (final Constructor<?> constructor : constructors) {
            String[] names = doResolveSingleConstructor(constructor);

            if (names != null) {
                result.put(names, constructor);
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Unable to resolve constructor " + constructor);
                }
            }
        }

        return result;
    }


    /**
     * Returns null for non-public constructors and for constructors whose names cannot be resolved
     * to exactly one name per parameter.
     */
    private String[] doResolveSingleConstructor(final Constructor<?> constructor) {
        String[] names = null;

        if (Modifier.isPublic(constructor.getModifiers())) {
            int numParams = constructor.getParameterTypes().length;

            if (numParams == 0) {
                // Shortcut the logic for no-arg constructors
                names = DEFAULT_CONSTRUCTOR_PROPERTIES;
            } else {
                names = doResolveConstructorWithAnnotation(constructor);

                // The annotation result is tried first; the Throwable rule is only a fallback, and
                // either result must have as many names as parameters.
                if (names == null || names.length != numParams) {
                    names = doResolveConstructorForThrowable(constructor);

                    if (names == null || names.length != numParams) {
                        names = null;
                    }
                }
            }
        }

        return names;
    }

    /**
     * Resolves any constructor that is annotated with the {@link java.beans.ConstructorProperties} annotation.
     * Since this annotation is not reflectively available in JVM versions prior to 1.6, this method is carefully
     * written in a way that will guard against it.
     */
    private String[] doResolveConstructorWithAnnotation(final Constructor<?> constructor) {
        final Environment.RuntimeVersion minimumRuntimeVersion = Environment.RuntimeVersion.V1_6;
        final Environment.RuntimeVersion currentRuntimeVersion = Environment.getRuntimeVersion();

        // On runtimes older than 1.6 this is skipped and null is returned.
        if (currentRuntimeVersion.compareTo(minimumRuntimeVersion) >= 0) {
            try {
                // The annotation type is loaded by name, so this code does not link to it
                // directly.
                @SuppressWarnings("unchecked")
                Class<? extends Annotation> constructorProperties = (Class<? extends Annotation>) Class.forName("java.beans.ConstructorProperties");
                Annotation a = constructor.getAnnotation(constructorProperties);
                if (a != null) {
                    // Reads the annotation's value element, which holds the parameter names in
                    // order.
                    Invoker invoker = new ReflectiveInvokerFactory().newInvoker(constructorProperties, "value");
                    String[] names = (String[]) invoker.invoke(a);
                    int numParams = constructor.getParameterTypes().length;
                    if (names.length == numParams) {
                        return names;
                    }
                }
            } catch (final Throwable e) {
                // Any failure is logged and ends with null, so the caller falls back to the
                // Throwable rule.
                log.error("Failed to resolve java.beans.ConstructorProperties", e);
                e.printStackTrace();
            }
        }

        return null;
    }


    /**
     * Attempts to resolve the parameter names of the given constructor if the constructor's declaring class is a Throwable.
     */
    private String[] doResolveConstructorForThrowable(final Constructor<?> constructor) {
        String[] ss = null;

        if (Throwable.class.isAssignableFrom(constructor.getDeclaringClass())) {
            final Class<?>[] paramTypes = constructor.getParameterTypes();
            final int numParams = paramTypes.length;
            // The insertion order matches parameter order, which becomes the order of the returned
            // names.
            final LinkedHashSet<String> names = new LinkedHashSet<String>();

            for (Class<?> type : paramTypes) {
                // A String parameter is named message and a Throwable parameter cause; a second
                // parameter of either kind ends the search with null.
                if (String.class.isAssignableFrom(type)) {
                    if (names.contains("message")) {
                        return ss;
                    }
                    names.add("message");
                }

                if (Throwable.class.isAssignableFrom(type)) {
                    if (names.contains("cause")) {
                        return ss;
                    }
                    names.add("cause");
                }
            }


            // Any parameter that is neither kind adds no name, so the count falls short; for
            // example (String, Throwable) gives {"message", "cause"}, while (String, int) gives
            // one name for two parameters and returns null.
            if (names.size() == numParams) {
                ss = names.toArray(new String[numParams]);
            }
        }

        return ss;
    }


    private void doResolveMethods(
                             Class<?>             type,
                             Map<String, Method>  getters,
                             Map<String, Method>  setters
                             ) {

        Method[] methods = type.getDeclaredMethods();

        for (int i = 0; i < methods.length; i++) {
            Method getterCandidate = methods[i];

            // Only public, non-bridge, zero-argument methods with a non-void return type are
            // getter candidates.
            if ((getterCandidate.isBridge()) || (!Modifier.isPublic(getterCandidate.getModifiers()))) {
                continue;
            }

            Class<?>[] getterParams = getterCandidate.getParameterTypes();

            if ((getterParams.length > 0)) {
                continue;
            }

            Class<?> getterReturnType = getterCandidate.getReturnType();

            if (getterReturnType == void.class) {
                continue;
            }

            String getterName = getterCandidate.getName();

            // A method named exactly is is skipped, while one named exactly get reaches the prefix
            // check below and maps to the empty property name.
            if (getterName.equals("is")) {
                continue;
            }

            String property;
            String getterPrefix;

            if (getterName.startsWith("get")) {
                getterPrefix = "get";
            } else if (getterName.startsWith("is")) {
                getterPrefix = "is";
            } else {
                continue;
            }

            String suffix;

            // Only the first character of the suffix is lowercased, so getName gives name and
            // getURL gives uRL; the return type is not checked against the is prefix.
            if (getterPrefix.equals(getterName)) {
                property = suffix = "";
            } else {
                suffix = getterName.substring(getterPrefix.length());
                property = suffix.substring(0, 1).toLowerCase() + suffix.substring(1);
            }

            getters.put(property, getterCandidate);

            // The setter is searched among the same declared methods, matching set or init plus
            // the unchanged suffix, so getName pairs with setName or initName.
            for (Method setterCandidate : methods) {
                if (setterCandidate.getName().equals("set" + suffix) ||
                    setterCandidate.getName().equals("init" + suffix)) {
                    Class<?>[] setterParams = setterCandidate.getParameterTypes();

                    // A setter must be public and take exactly one parameter whose type equals the
                    // getter's return type; the first such match wins.
                    if ((setterParams.length == 1)                    &&
                        (getterReturnType.equals(setterParams[0]))    &&
                        (Modifier.isPublic(setterCandidate.getModifiers()))) {
                        setters.put(property, setterCandidate);
                        break;
                    }
                }
            }
        }
    }
}
