package com.amazon.coral.reflect.classloader;

import com.amazon.coral.reflect.asm.ClassReader;
import com.amazon.coral.reflect.asm.NullClassVisitor;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class for injecting new classes from bytecode
 * <p/>
 * Not suitable for a Security-sensitive environment because it's a hack.
 *
 */
public class BytecodeInjector {
    
    /**
     * The log.
     */
    private static final Log log =
        LogFactory.getLog(BytecodeInjector.class);

    /**
     * The defineClass Method.
     */
    private volatile Method method;

    /**
     * The number of new classes loaded.
     */
    private final AtomicLong numberOfClassesIntroduced = new AtomicLong();

    /**
     * @return  The Class.
     *
     * @throws  Error If unable to access the Class.
     */
    protected Method getDefineClassMethod() {
        // Looked up once per injector, with double-checked locking on the volatile field. Any
        // failure, including refused access, surfaces as an Error rather than a
        // BytecodeInjectionFailure.
        try {
            if (method == null) {
                synchronized (BytecodeInjector.class) {
                    if (method == null) {
                        method =
                            ClassLoader.class.getDeclaredMethod("defineClass", new Class<?>[] {
                                    String.class, byte[].class, int.class, int.class
                            });

                        // defineClass is protected in ClassLoader, so access must be enabled to
                        // call it on another loader through reflection.
                        method.setAccessible(true);
                    }
                }
            }

            return method;
        } catch (final Throwable t) {
            throw new Error(t);
        }
    }

    /**
     * Injects bytecode into the given ClassLoader, loads the Class and returns it assumed to
     * have type T.
     *
     * @param <T>
     *         The Class.
     *
     * @param type
     *         The Type loaded.
     *
     * @param loader
     *         the ClassLoader.
     *
     * @param bytes
     *         the bytecode.
     *
     * @return Class the bytecode represents after it is loaded.
     *
     * @throws BytecodeInjectionFailure if the bytecode is corrupt.
     */
    @SuppressWarnings("unchecked")
    public <T> Class<? extends T> inject(final Class<T> type, final ClassLoader loader, final byte[] bytes)
            throws BytecodeInjectionFailure {
        if (type == null) {
            throw new IllegalArgumentException();
        }

        if (loader == null) {
            throw new IllegalArgumentException();
        }

        if (bytes == null) {
            throw new IllegalArgumentException();
        }

        final String name = readNameFromBytecode(bytes);

        Class<?> c;

        try {
            // loadClass asks the parents first, so a name already visible anywhere up the chain
            // wins and the given bytes are ignored. Only a miss defines a new class.
            c = loader.loadClass(name);
        } catch (final ClassNotFoundException cnfe) { // the class was not found, but it's ok.
            // Typecheck upstream, if you care
            c = defineClass(loader, name, bytes);
        }

        // Nothing here checks that the Class is a subtype of type.
        return (Class<? extends T>) c;
    }

    /**
     * Loads a type/Class using the ClassLoader.
     *
     * @param loader The ClassLoader.
     *
     * @param name The name of the raw type.
     *
     * @param bytes The bytecode.
     *
     * @return The loaded Class.
     */
    @SuppressWarnings("boxing")
    protected Class<?> defineClass(final ClassLoader loader, final String name, final byte[] bytes) {
        try {
            Class<?> clazz = null;

            final Method method = getDefineClassMethod();

            // Defines the whole array: offset 0, length bytes.length.
            Object[] arguments = new Object[] { name, bytes, 0, bytes.length };

            clazz = (Class<?>) method.invoke(loader, arguments);

            // Counted only after defineClass returns; a failed definition throws before this line.
            numberOfClassesIntroduced.incrementAndGet();

            return clazz;
        } catch (final Throwable t) {
            // Errors raised inside defineClass, such as a duplicate definition, arrive wrapped in
            // InvocationTargetException and end up in the cause chain.
            throw new BytecodeInjectionFailure(t);
        }
    }

    /**
     * ASM-based method to visit the bytecode and read the class name.
     * @param bytes The class bytecode
     * @return The class name
     * @throws BytecodeInjectionFailure if the bytecode is corrupt and an exception is thrown
     */
    protected String readNameFromBytecode(final byte[] bytes)
            throws BytecodeInjectionFailure {
        final ByteArrayInputStream in = new ByteArrayInputStream(bytes);

        try {
            //Requires final args
            final String[] name = new String[] { null };

            final NullClassVisitor visitor = new NullClassVisitor() {
                @Override
                public void visit(final int version, final int access, final String className,
                        final String signature, final String superName, final String[] interfaces) {
                    name[0] = className.replace("/", ".");
                }
            };

            final ClassReader reader = new ClassReader(in);

            // Debug attributes are skipped; only the class header is needed to get the name.
            final int fast =
                ClassReader.SKIP_DEBUG | ClassReader.EXPAND_FRAMES;

            reader.accept(visitor, fast);

            return name[0];
        } catch (final Throwable t) {
            throw new BytecodeInjectionFailure("Unable to read class name from the bytecode", t);
        } finally {
            try {
                // Closing a ByteArrayInputStream has no effect; errors here are ignored so they
                // never hide the result or the original exception.
                in.close();
            } catch (final Throwable t) {
               // Nothing.
            }
        }
    }

    /**
     * @return  The number of new classes loaded.
     */
    public long getNumberOfClassesIntroduced() {
        return numberOfClassesIntroduced.longValue();
    }
}
