/*
 * Transforms a class either from a reader into a writer, or from an input byte stream into an
 * output stream.
 */
package com.amazon.coral.reflect.asm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Processor {
    public void transform(ClassReader cr, ClassWriter cw) throws IOException;

    public void transform(InputStream in, OutputStream out) throws IOException;
}
