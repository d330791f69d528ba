/*
 * A ClassWriter whose five-argument visit stamps the class with the class-file version that
 * matches the running JVM, so the caller never passes one. The version is chosen once, when the
 * class is loaded, from Environment.getRuntimeVersion().
 */
package com.amazon.coral.reflect.asm;

import com.amazon.coral.reflect.Environment;

public class OptimalClassWriter extends ClassWriter {

    private static final int version;

    static {
        // The switch sits in an anonymous object so its result can be assigned to the final static
        // field in one expression. Runtimes other than V1_5, V1_6 and V1_7 throw here, which fails
        // class initialization, so the class cannot be used on them.
        version = new Object() {
            public int getBytecodeVersion() {

                int version;

                switch(Environment.getRuntimeVersion()) {
                    case V1_5:
                        version = Opcodes.V1_5;
                        break;
                    case V1_6:
                        version = Opcodes.V1_6;
                        break;
                    case V1_7:
                        version = Opcodes.V1_7;
                        break;
                    default:
                        throw new IllegalArgumentException("This runtime environment is not supported");
                }

                return version;
            }
        }.getBytecodeVersion();
    }

    public OptimalClassWriter(int flags) {
        super(flags);
    }

    public OptimalClassWriter(ClassReader classReader, int flags) {
        super(classReader, flags);
    }

    /**
     * Forwards to the six-argument visit with the version chosen at class load in place of one
     * from the caller.
     */
    public void visit(int access, String name, String signature, String superName, String[] interfaces) {

        super.visit(version, access, name, signature, superName, interfaces);
    }
}
