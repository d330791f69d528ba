/*
 * A FieldVisitor that ignores every event, shared through one static instance; annotation requests
 * get the shared NullAnnotationVisitor, so callers can keep visiting without null checks.
 */
package com.amazon.coral.reflect.asm;

public class NullFieldVisitor implements FieldVisitor {
    private static final NullFieldVisitor fieldVisitor = new NullFieldVisitor();

    public static NullFieldVisitor getInstance() { return fieldVisitor; }

    @Override
    public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
        return NullAnnotationVisitor.getInstance();
    }

    @Override
    public void visitAttribute(Attribute attr) { }

    @Override
    public void visitEnd() { }
}
