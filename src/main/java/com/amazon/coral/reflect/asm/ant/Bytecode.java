/*
 * Holds one class file's raw bytes together with where they came from, as a File and a URI, and
 * the internal class name parsed from the bytes at construction. toString gives the name and size,
 * e.g. [com/x/Y 1234 bytes].
 */
package com.amazon.coral.reflect.asm.ant;

import com.amazon.coral.reflect.asm.ClassReader;
import com.amazon.coral.reflect.asm.ClassVisitor;
import com.amazon.coral.reflect.asm.NullClassVisitor;

import java.io.File;
import java.net.URI;

public class Bytecode {
    private final String className;

    private final File source;

    private final URI uri;

    private final byte[] bytes;

    public Bytecode(File source, URI uri, byte[] bytes) {
        this.className = getClassName(bytes);
        this.source = source;
        this.uri = uri;
        this.bytes = bytes;
    }

    public File getSource() {
        return source;
    }

    public URI getURI() {
        return uri;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public String toString() {
        return "[" + getClassName() + " " + getBytes().length + " bytes]";
    }

    /**
     * Parses the bytes with a ClassReader and a visitor that only records the name from the class
     * header; the one-element array lets the anonymous class hand the name back. If the bytes
     * can't be parsed, the constructor throws, and BytecodeCollection reports that as invalid
     * bytecode.
     */
    private static String getClassName(byte[] bytes) {
        final String s[] = {""};
        ClassReader cr = new ClassReader(bytes);
        ClassVisitor cv = new NullClassVisitor() {
            @Override
            public void visit(int version, int access, String name,
                    String signature, String superName, String[] interfaces) {
                s[0] = name;
            }
        };
        cr.accept(cv, ClassReader.SKIP_DEBUG + ClassReader.EXPAND_FRAMES);
        return s[0];
    }
}
