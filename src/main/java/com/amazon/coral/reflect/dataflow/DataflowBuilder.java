package com.amazon.coral.reflect.dataflow;

import com.amazon.coral.reflect.asm.ClassReader;
import com.amazon.coral.reflect.asm.Type;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A default builder for the Dataflow of constructors and methods.
 *
 */
public class DataflowBuilder {

    /**
     * Creates and initializes a Builder.
     */
    public DataflowBuilder() { }

    /**
     * @param   constructor
     *          The constructor.
     *
     * @return  The Dataflow of the constructor, using this Class's ClassLoader.
     */
    public Dataflow getDataflow(final Constructor<?> constructor) throws Throwable {
        // Uses the loader that loaded DataflowBuilder. If that loader cannot see the class's
        // bytecode, ClassNotFoundException is thrown.
        return getDataflow(getClass().getClassLoader(), constructor);
    }

    /**
     * @param   loader
     *          The ClassLoader providing the bytecode.
     *
     * @param   constructor
     *          The constructor.
     *
     * @return  The Dataflow of the constructor.
     */
    public Dataflow getDataflow(final ClassLoader loader, final Constructor<?> constructor) throws Throwable {
        // Internal names use slashes, as in java/lang/String, which is also the resource path
        // without .class.
        final String owner = Type.getInternalName(constructor.getDeclaringClass());
        final String desc = Type.getConstructorDescriptor(constructor);
        // Constructors appear in bytecode under the name <init>.
        final String name = "<init>";

        final InputStream in = getClassInputStream(loader, owner);

        try {
            final ClassReader reader = new ClassReader(in);
            final DataflowClassVisitor visitor = new DataflowClassVisitor(name, desc);
            // Debug attributes are not needed for dataflow; EXPAND_FRAMES gives uncompressed stack
            // map frames.
            reader.accept(visitor, (
                ClassReader.SKIP_DEBUG |
                ClassReader.EXPAND_FRAMES));
            // Dataflow.NONE when no non-native method with this name and descriptor exists.
            return visitor.getDataflow();
        } finally {
            // Closed even when parsing throws.
            in.close();
        }
    }

    /**
     * @param   method
     *          The method.
     *
     * @return  The Dataflow of the method, using this Class's ClassLoader.
     */
    public Dataflow getDataflow(final Method method) throws Throwable {
        return getDataflow(getClass().getClassLoader(), method);
    }

    /**
     * @param   loader
     *          The ClassLoader providing the bytecode.
     *
     * @param   method
     *          The method.
     *
     * @return  The Dataflow of the method.
     */
    public Dataflow getDataflow(final ClassLoader loader, final Method method) throws Throwable {
        final String owner = Type.getInternalName(method.getDeclaringClass());
        final String desc = Type.getMethodDescriptor(method);
        final String name = method.getName();

        final InputStream in = getClassInputStream(loader, owner);

        try {
            final ClassReader reader = new ClassReader(in);
            final DataflowClassVisitor visitor = new DataflowClassVisitor(name, desc);
            reader.accept(visitor, (
                ClassReader.SKIP_DEBUG |
                ClassReader.EXPAND_FRAMES));
            return visitor.getDataflow();
        } finally {
            in.close();
        }
    }

    /**
     * Obtains the InputStream of the ASM ClassReader.
     *
     * @param   loader
     *          The ClassLoader.
     *
     * @param   className
     *          The class name.
     *
     * @return  The InputStream of the bytecode
     *
     * @throws  ClassNotFoundException
     *          If no resource is found.
     */
    private InputStream getClassInputStream(final ClassLoader loader, final String className) throws Throwable {
        // For internal names the replace changes nothing; dotted names are converted too.
        final String resource = className.replace('.', '/') + ".class";
        final InputStream in = loader.getResourceAsStream(resource);

        if (in == null) {
            throw new ClassNotFoundException(className);
        }

        return in;
    }
}
