package com.amazon.coral.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds AnnotationInfo for an annotation type by turning each public, non-bridge declared element
 * method into an Invoker keyed by element name, together with the annotations present on the type
 * itself.
 */
public class ReflectiveAnnotationInfoFactory implements AnnotationInfoFactory {
    private static final Log log = LogFactory.getLog(ReflectiveAnnotationInfoFactory.class);

    private final InvokerFactory invokerFactory;


    public ReflectiveAnnotationInfoFactory() {
        this(SystemInvokerFactory.newInstance());
    }


    public ReflectiveAnnotationInfoFactory(InvokerFactory invokerFactory) {
        if (invokerFactory == null) {
            throw new IllegalArgumentException();
        }

        this.invokerFactory = invokerFactory;
    }


    @Override
    public AnnotationInfo newAnnotationInfo(Class<? extends Annotation> type) {
        if (type == null) {
            throw new IllegalArgumentException();
        }

        AnnotationInfo info;

        // Any failure during inspection, errors included, is logged at warn and yields
        // ImmutableAnnotationInfo.EMPTY. Callers therefore cannot tell a failed inspection from an
        // annotation with no elements. Only a null type throws.
        try {
            info = resolveAnnotationInfo(type);
        } catch (Throwable t) {
            if (log.isWarnEnabled()) {
                log.warn("Could not inspect " + type.toString(), t);
            }

            info = ImmutableAnnotationInfo.EMPTY;
        }

        return info;
    }


    /**
     * Used by doResolve to accept or reject an element's return type. A null type throws
     * IllegalArgumentException rather than returning false.
     */
    static boolean isValidAnnotationType(Class<?> type) {
        if (type == null) {
            throw new IllegalArgumentException();
        }

        // JLS 9.6.1 Annotation Types
        // An annotation type declaration is similar to a normal interface declaration. An at-sign (@)
        // precedes the interface keyword. Each of the method declarations corresponds to an annotation type element
        // whose name and type are specified by the method declaration.
        //
        // An annotation type element should not have a type parameter, and the only legal modifiers for an
        // annotation type element are public and abstract (§9.4). As with normal interfaces, all the methods are
        // implicitly abstract. The return type of an annotation type element must be a primitive type, String, Class,
        // any parameterization of Class, an enum type, an annotation type, or an array type (§10) whose element type
        // is one of the preceding types. The type of an annotation type element should not include type variables
        // or wildcards.
        //
        // An annotation type element can have a default value by including the default keyword and a constant
        // expression (§15.28) after the close parenthesis of the method declaration.
        return (type.isPrimitive()) || (type.isArray()) || (type.isEnum()) ||
                    (type.getClass().equals(String.class)) || (type.getClass().equals(Class.class));
    }


    private AnnotationInfo resolveAnnotationInfo(Class<? extends Annotation> type) {
        Map<String, Method> values      = new HashMap<String, Method>();
        Map<String, Set<Class<? extends Annotation>>> annotations = new HashMap<String, Set<Class<? extends Annotation>>>();

        doResolve(type, values, annotations);

        Map<String, Invoker> invokers = new HashMap<String, Invoker>();

        for (Map.Entry<String, Method> e : values.entrySet()) {
            Method m = e.getValue();

            // The invoker is looked up by declaring class, name and parameter types, so
            // invokerFactory decides how the element is actually called.
            invokers.put(e.getKey(), invokerFactory.newInvoker(m.getDeclaringClass(), m.getName(), m.getParameterTypes()));
        }

        return new ImmutableAnnotationInfo(invokers, type.getAnnotations());
    }


    private void doResolve(Class<? extends Annotation> type,
                           Map<String, Method> values,
                           Map<String, Set<Class<? extends Annotation>>> annotations) {

        // Only methods declared by the annotation type itself are considered. Inherited Annotation
        // methods such as annotationType are not included.
        Method[] methods = type.getDeclaredMethods();

        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];

            // Ensure that the method can actually be invoked via its signature.
            if ((m.isBridge()) || (!Modifier.isPublic(m.getModifiers()))) {
                continue;
            }

            // Ensure that the return type for the method is valid for an annotation.
            Class<?> returnType = m.getReturnType();

            // One rejected element aborts the whole resolution, and newAnnotationInfo then returns
            // EMPTY for the type.
            if (!isValidAnnotationType(returnType)) {
                throw new IllegalArgumentException();
            }

            // Annotation elements take no parameters, so the element name alone is a unique key.
            values.put(m.getName(), m);
            doResolveAnnotations(m, annotations);
        }
    }

    /**
     * Records the annotation types present on an element. An element without annotations maps to
     * the shared immutable empty set.
     */
    private void doResolveAnnotations(Method method, Map<String, Set<Class<? extends Annotation>>> annotations) {
        final Annotation[] methodAnnotations = method.getAnnotations();
            final Set<Class<? extends Annotation>> set;

            if (methodAnnotations.length > 0) {
                set = new HashSet<Class<? extends Annotation>>();

                for (Annotation annotation : methodAnnotations) {
                    set.add(annotation.annotationType());
                }
            } else {
                set = Collections.emptySet();
            }

            annotations.put(method.getName(), set);
    }
}
