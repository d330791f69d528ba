package com.amazon.coral.reflect.instantiate;

import com.amazon.coral.reflect.Instantiator;
import com.amazon.coral.reflect.InstantiatorFactory;
import com.amazon.coral.reflect.Signature;
import com.amazon.coral.reflect.asm.FieldVisitor;
import com.amazon.coral.reflect.asm.Label;
import com.amazon.coral.reflect.asm.MethodVisitor;
import com.amazon.coral.reflect.asm.OptimalClassWriter;
import com.amazon.coral.reflect.asm.Type;
import com.amazon.coral.reflect.classloader.BytecodeInjectionClassLoader;
import com.amazon.coral.reflect.classloader.EffectiveClassLoader;

import java.lang.reflect.Field;

/**
 * <p>A {@link InstantiatorFactory} that lazily creates a singleton for each
 * specified signature.  The {@link Instantiator} delegates to the delegate
 * {@link InstantiatorFactory} only once to lazily retrieve the singleton
 * instance.  Thereafter it blindly retrieves the successfully initialized
 * singleton.</p>
 */
public class LazySingletonInstantiatorFactory implements InstantiatorFactory {

    /**
     * A {@link ClassLoader} to define the generated {@link Instantiator}
     * classes.
     */
    private final BytecodeInjectionClassLoader classLoader;

    /**
     * The delegate {@link InstantiatorFactory}.
     */
    private final InstantiatorFactory instantiatorFactory;

    /**
     * Creates an {@link InstantiatorFactory} that lazily creates a
     * singleton for each specified signature.
     *
     * @param instantiatorFactory the delegate {@link InstantiatorFactory}.
     */
    public LazySingletonInstantiatorFactory(final InstantiatorFactory instantiatorFactory) {
        this(EffectiveClassLoader.newInstance(), instantiatorFactory);
    }

    /**
     * Creates an {@link InstantiatorFactory} that lazily creates a
     * singleton for each specified signature.
     *
     * @param classLoader the {@link ClassLoader} to be used for generated
     * {@link Instantiator} classes.
     * @param instantiatorFactory the delegate {@link InstantiatorFactory}.
     */
    public LazySingletonInstantiatorFactory(
            final ClassLoader classLoader,
            final InstantiatorFactory instantiatorFactory) {
        if(classLoader == null) throw new IllegalArgumentException();
        if(instantiatorFactory == null) throw new IllegalArgumentException();

        this.classLoader = BytecodeInjectionClassLoader
                .newInstance(classLoader);
        this.instantiatorFactory = instantiatorFactory;
    }

    /**
     * <p>Returns an {@link Instantiator} that, if successful, will always
     * return the same instance.</p>
     *
     * {@inheritDoc}
     */
    @Override
    public<T> Instantiator<T> newInstantiator(Class<T> type, Class<?> ... parameters) {
        final Signature<T> signature = new Signature<T>(type, parameters);
        final String proxyClassName = getProxyClassName(signature);
        // Holding the class loader's lock makes the load-or-inject step atomic. Without it, two
        // threads could both miss the class and both inject the same name, and the loader cannot
        // define one name twice.
        synchronized(classLoader) {
            Class<? extends Instantiator<T>> proxyClass;
            try {
                // The class name depends only on the target type, so every later request for that
                // type reuses the class injected the first time.
                proxyClass = (Class<? extends Instantiator<T>>)
                        classLoader.loadClass(proxyClassName);
            } catch(final ClassNotFoundException e) {
                proxyClass = createProxyClass(type, proxyClassName);
            }

            try {
                // The field is private, so it is set reflectively and needs setAccessible.
                final Field field = proxyClass.getDeclaredField("I");
                field.setAccessible(true);

                // The singleton is always built through the delegate's no-argument path. The
                // parameters of the requested signature are never passed on.
                final Instantiator<T> typedInstantiator =
                        instantiatorFactory.newInstantiator(signature.getType());
                field.set(null, typedInstantiator);
            } catch(final Throwable t) {
                // Failures to reach or set the field, and failures of the delegate, all surface as
                // IllegalArgumentException.
                throw new IllegalArgumentException(t);
            }

            // The proxy itself is built by the delegate through its (Signature) constructor. The
            // delegate must therefore be able to instantiate a generated class with that
            // constructor.
            return instantiatorFactory
                .newInstantiator(proxyClass, Signature.class)
                .newInstance(signature);
        }
    }

    /**
     * <p>Creates the name of the proxy {@code Instantiator} implementation
     * class.</p>
     *
     * <p>By default, the name of each proxy {@code Instantiator}
     * implementation class will be prefixed with this factory's class name
     * (including package), followed by ".$" and the target class name.</p>
     * @param signature the {@link Signature} of the {@link Instantiator} to
     * be implemented.
     * @param <T> the type of object to be instantiated.
     * @return the proxy {@code Instantiator} implementation class name.
     */
    protected <T> String getProxyClassName(final Signature<T> signature) {
        final Class<?> clazz = signature.getType();
        // getClass() is the runtime class, so a subclass gets its own prefix. Factory p.F and type
        // java.util.Date give "p.F.$java.util.Date". Parameters are not in the name, so signatures
        // that differ only in parameters share one proxy class.
        return getClass().getName() + ".$" + clazz.getName();
    }

    /**
     * <p>Generates a class that delegates to the actual
     * {@link InstantiatorFactory} to obtain an {@link Instantiator} instance
     * upon first use, caches the returned instance for future use,
     * and returns the cached instance thereafter.</p>
     * @param type the type of object to be instantiated.
     * @param className the name of the generated {@link Instantiator} class.
     * @param <T> the type of object to be instantiated.
     * @return the generated {@link Instantiator} class.
     */
    private<T> Class<? extends Instantiator<T>> createProxyClass(
            final Class<T> type,
            final String className) {
        // The outer class is injected first, because the holder's static initializer calls its
        // static accessor.
        byte[] code = createProxyBytecode(type, className);
        Class<? extends Instantiator<T>> proxyClass = classLoader.inject(
                Instantiator.class,
                code);

        code = createProxyInnerBytecode(type, className);
        classLoader.inject(
                Instantiator.class,
                code);

        return proxyClass;
    }

    /**
     * Creates the bytecode of the proxy {@link Instantiator} class.
     * @param type the type of object to be instantiated.
     * @param className the name of the generated {@link Instantiator} class.
     * @param <T> the type of object to be instantiated.
     * @return the generated {@link Instantiator} bytecode.
     */
    private <T> byte[] createProxyBytecode(
            final Class<T> type,
            final String className) {
        // Bytecode uses internal names with '/' separators.
        final String classPath = className.replace(".", "/");
        // Field descriptor form, e.g. "Ljava/util/Date;".
        final String typeDescriptor = "L" + Type.getInternalName(type) + ";";

        // compute maxs and frames
        OptimalClassWriter writer = new OptimalClassWriter(3);
        MethodVisitor visitor;

        writer.visit(
                33, // public, super
                classPath,
                "Ljava/lang/Object;" +
                    "L" + Type.getInternalName(Instantiator.class) +
                    ";<Ljava/lang/Number;>;",
                Type.getInternalName(AbstractInstantiator.class),
                null);

        // Records $L as a private static member class named L. The holder declares the same entry.
        writer.visitInnerClass(
                classPath + "$L",
                classPath,
                "L",
                10); // private, static

        // Private static slot for the delegate instantiator. It is read only by access$000 and
        // written reflectively by newInstantiator.
        FieldVisitor field = writer.visitField(
                10, // private, static
                "I",
                "L" + Type.getInternalName(Instantiator.class) + ";",
                "L" + Type.getInternalName(Instantiator.class) +
                    ";<" + typeDescriptor + ">;",
                null);
        field.visitEnd();

        // The (Signature) constructor matches the one requested from the delegate in
        // newInstantiator.
        visitor = writer.visitMethod(
                1, // public
                "<init>",
                "(L" + Type.getInternalName(Signature.class) + ";)V",
                null,
                null);
        visitor.visitCode();
        visitor.visitVarInsn(25, 0); // aload
        visitor.visitVarInsn(25, 1); // aload
        visitor.visitMethodInsn(183, // invokespecial
                Type.getInternalName(AbstractInstantiator.class),
                "<init>",
                "(L" + Type.getInternalName(Signature.class) + ";)V");
        visitor.visitInsn(177); // return
        visitor.visitMaxs(1, 1);
        visitor.visitEnd();

        // Covariant newInstance returning the target type. The arguments are ignored.
        visitor = writer.visitMethod(
                129, // public, varargs
                "newInstance",
                "([Ljava/lang/Object;)" + typeDescriptor,
                null,
                new String[] { "com/amazon/coral/reflect/InstantiationException" });
        visitor.visitCode();

        Label trycatchStart = new Label();
        Label trycatchEnd = new Label();
        Label trycatchHandler = new Label();
        visitor.visitTryCatchBlock(
                trycatchStart,
                trycatchEnd,
                trycatchHandler,
                "java/lang/ExceptionInInitializerError");

        visitor.visitLabel(trycatchStart);
        // The first read of $L.instance triggers the holder's static initializer. The JVM runs it
        // once and makes other threads wait, so no explicit lock is needed here.
        visitor.visitFieldInsn(178, // getstatic
                classPath + "$L",
                "instance",
                typeDescriptor);
        visitor.visitLabel(trycatchEnd);
        visitor.visitInsn(176); // areturn

        // If the static initializer throws, the JVM wraps the failure in
        // ExceptionInInitializerError, and this handler rethrows its cause as
        // InstantiationException. Later reads of the failed holder raise NoClassDefFoundError,
        // which this handler does not catch, so a failed singleton stays failed.
        visitor.visitLabel(trycatchHandler);
        visitor.visitFrame(
                4, // same locals, one stack item
                0,
                null,
                1,
                new Object[] { "java/lang/ExceptionInInitializerError" });

        // Locals: 0 this, 1 argument array, 2 the caught error, hence maxs(3, 3).
        visitor.visitVarInsn(58, 2); // astore
        visitor.visitTypeInsn(187, "com/amazon/coral/reflect/InstantiationException"); // new
        visitor.visitInsn(89); // dup
        visitor.visitVarInsn(25, 2); // aload
        visitor.visitMethodInsn(182, // invokevirtual
                "java/lang/ExceptionInInitializerError",
                "getCause",
                "()Ljava/lang/Throwable;");
        visitor.visitMethodInsn(183, // invokespecial
                "com/amazon/coral/reflect/InstantiationException",
                "<init>",
                "(Ljava/lang/Throwable;)V");
        visitor.visitInsn(191); // athrow
        visitor.visitMaxs(3, 3);

        visitor.visitEnd();

        // For Object the covariant method already has the erased descriptor. A bridge would
        // duplicate it and the class would be rejected.
        if(type != Object.class) {
            visitor = writer.visitMethod(
                    4161, // public, bridge, synthetic
                    "newInstance",
                    "([Ljava/lang/Object;)Ljava/lang/Object;",
                    null,
                    new String[]{ "java/lang/RuntimeException" });
            visitor.visitCode();
            visitor.visitVarInsn(25, 0); // aload
            visitor.visitVarInsn(25, 1); // aload
            visitor.visitMethodInsn(182, // invokevirtual
                    classPath,
                    "newInstance",
                    "([Ljava/lang/Object;)" + typeDescriptor);
            visitor.visitInsn(176); // areturn
            visitor.visitMaxs(2, 2);
            visitor.visitEnd();
        }

        // Static accessor that lets the holder class read the private field I, which it cannot
        // access directly.
        visitor = writer.visitMethod(
                4104, // static, synthetic
                "access$000",
                "()L" + Type.getInternalName(Instantiator.class) + ";",
                null,
                null);
        visitor.visitCode();
        visitor.visitFieldInsn(178, // getstatic
                classPath,
                "I",
                "L" + Type.getInternalName(Instantiator.class) + ";");
        visitor.visitInsn(176); // areturn
        // Static and without arguments, so there are no locals.
        visitor.visitMaxs(1, 0);
        visitor.visitEnd();

        writer.visitEnd();

        return writer.toByteArray();
    }

    /**
     * Creates the bytecode of the holder class whose static initializer
     * obtains the singleton instance from the delegate {@link Instantiator}.
     * @param type the type of object to be instantiated.
     * @param className the name of the generated {@link Instantiator} class.
     * @param <T> the type of object to be instantiated.
     * @return the generated holder class bytecode.
     */
    private <T> byte[] createProxyInnerBytecode(
            final Class<T> type,
            final String className) {
        final String classPath = className.replace(".", "/");
        // Unlike in the outer class, this is the bare internal name. checkcast needs it bare, and
        // the field descriptors wrap it in "L...;".
        final String typeDescriptor = Type.getInternalName(type);

        // compute maxs and frames
        final OptimalClassWriter writer = new OptimalClassWriter(3);
        MethodVisitor visitor;

        writer.visit(
                32, // super
                classPath + "$L",
                null,
                "java/lang/Object",
                null);

        writer.visitInnerClass(
                classPath + "$L",
                classPath,
                "L",
                10); // private, static

        // Assigned only by the static initializer below.
        FieldVisitor field = writer.visitField(
                24, // static, final
                "instance",
                "L" + typeDescriptor + ";",
                null,
                 null);
        field.visitEnd();

        visitor = writer.visitMethod(
                2, // private
                "<init>",
                "()V",
                null,
                null);
        visitor.visitCode();
        visitor.visitVarInsn(25, 0); // aload
        visitor.visitMethodInsn(183, // invokespecial
                "java/lang/Object",
                "<init>",
                "()V");
        visitor.visitInsn(177); // return
        visitor.visitMaxs(1, 1);
        visitor.visitEnd();

        visitor = writer.visitMethod(
                8, // static
                "<clinit>",
                "()V",
                null,
                null);
        visitor.visitCode();
        // Fetches the delegate instantiator from the outer class and calls newInstance with an
        // empty Object[].
        visitor.visitMethodInsn(184, // invokestatic
                classPath,
                "access$000",
                "()L" +
                    Type.getInternalName(Instantiator.class)
                + ";");
        visitor.visitInsn(3); // iconst_0
        visitor.visitTypeInsn(189, // anewarray
                "java/lang/Object");
        visitor.visitMethodInsn(185, // invokeinterface
                Type.getInternalName(Instantiator.class),
                "newInstance",
                "([Ljava/lang/Object;)Ljava/lang/Object;");

        // The interface method already returns Object, so no cast is needed for Object.
        if(type != Object.class) {
            visitor.visitTypeInsn(192, // checkcast
                    typeDescriptor);
        }
        visitor.visitFieldInsn(179, // putstatic
                classPath + "$L",
                "instance",
                "L" + typeDescriptor + ";");
        visitor.visitInsn(177); // return
        // The stack peaks at the instantiator plus the empty array.
        visitor.visitMaxs(2, 0);
        visitor.visitEnd();

        writer.visitEnd();

        return writer.toByteArray();
    }
}
