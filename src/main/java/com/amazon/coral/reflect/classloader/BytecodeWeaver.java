/*
 * Installs one process-wide class-file transformer when the JVM starts this class as a Java agent
 * through premain, and hands that instance out through getInstance. premain creates the instance
 * under a class lock. The constructor registers a transformer that passes each class's bytes to
 * onTransform, which runs them through the transformers array in order. getInstance throws until
 * premain has run.
 */
package com.amazon.coral.reflect.classloader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.lang.instrument.Instrumentation;
import java.lang.instrument.UnmodifiableClassException;
import java.security.ProtectionDomain;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BytecodeWeaver {
    
    /**
     * Set once by premain under the class lock; volatile so getInstance, which reads it without
     * locking, sees the constructed instance.
     */
    private static volatile BytecodeWeaver weaver;

    /**
     * The log.
     */
    private static final Log log =
        LogFactory.getLog(BytecodeWeaver.class);

    /**
     * onTransform applies these in array order; each one's output is the next one's input.
     */
    private final ClassFileTransformer[] transformers = new ClassFileTransformer[] { };
    
    @SuppressWarnings("unused")
    private final Instrumentation instrumentation;

    private BytecodeWeaver(final Instrumentation instrumentation, final String... config)
            throws ClassNotFoundException, UnmodifiableClassException, IOException {
        if (log.isInfoEnabled()) {
            log.info("Initializing with configuration " + Arrays.asList(config));
        }
        
        // A one-element array because the anonymous transformer can only capture final locals, yet
        // the flag must change after registration.
        final boolean[] init = new boolean[] { true };
        
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(final ClassLoader loader, final String className,
                    final Class<?> classBeingRedefined, final ProtectionDomain protectionDomain,
                    final byte[] classfileBuffer) throws IllegalClassFormatException {
                // While init[0] is still true, any call reaching this transformer returns the
                // class bytes untouched, so nothing is rewritten before construction finishes.
                return init[0] ?
                    classfileBuffer :
                    onTransform(loader, className, classBeingRedefined, protectionDomain,
                            classfileBuffer);
            }
        });
        
        // From here on, every class the Instrumentation hands over goes through onTransform.
        init[0] = false;
        
        this.instrumentation = instrumentation;
    }
    
    protected byte[] onTransform(final ClassLoader loader, final String className,
            final Class<?> classBeingRedefined, final ProtectionDomain protectionDomain,
            byte[] bytecode) throws IllegalClassFormatException {
        // With transformers A then B, the bytes become B(A(original)); an empty array returns the
        // bytes as received.
        for (ClassFileTransformer transformer : transformers) {
            bytecode =
                transformer.transform(loader, className, classBeingRedefined, protectionDomain,
                        bytecode);
        }

        return bytecode;
    }

    protected void doTransform(final Class<?>... classes) throws ClassNotFoundException,
            UnmodifiableClassException, IOException {
        for (Class<?> c : classes) {
            ClassLoader loader = c.getClassLoader();

            // A null loader means the bootstrap loader, so the system loader is used to find the
            // .class resource instead.
            if (loader == null) {
                loader = ClassLoader.getSystemClassLoader();
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final InputStream in = loader.getResourceAsStream(c.getName().replace(".", "/") + ".class");
            final byte[] buf = new byte[256];
            int num;

            // Copies the class file in 256-byte chunks until read reports no more data.
            while ((num = in.read(buf, 0, buf.length)) > 0) {
                baos.write(buf, 0, num);
            }

            baos.toByteArray();
        }
    }

    /**
     * @return The BytecodeWeaver
     *
     * @throws IllegalStateException
     *         if the Instrumentation was not pre-installed.
     */
    public static BytecodeWeaver getInstance() {
        if (weaver == null) {
            throw new IllegalStateException("You need to enable a -javaagent option to use this feature");
        } else {
            return weaver;
        }
    }

    /**
     * Initializes the BytecodeWeaver.
     *
     * @param config
     *            The arguments after the javaagent option.
     *
     * @param instrumentation
     *            The Instrumentation.
     *
     * @throws IOException
     *
     * @throws UnmodifiableClassException
     *
     * @throws ClassNotFoundException
     */
    public static void premain(final String config, final Instrumentation instrumentation)
            throws ClassNotFoundException, UnmodifiableClassException, IOException {
        if (instrumentation == null) {
            throw new IllegalArgumentException();
        }

        // The check and the assignment share one lock, so a second premain call fails with
        // IllegalStateException instead of replacing the instance.
        synchronized (BytecodeWeaver.class) {
            if (weaver != null) {
                throw new IllegalStateException();
            }

            // Options are comma separated: a,b becomes [a, b]. Without options config is null,
            // which gives none.
            weaver = new BytecodeWeaver(instrumentation,
                    config == null ? new String[0] : config.split(","));
        }
    }
}
