/*
 * Declares the callbacks through which a method's annotations, attributes, instructions, labels,
 * frames, exception ranges, debug information and stack and local sizes are delivered, one event
 * per call. Instructions that jump, switch or bound a range refer to code positions through Label
 * objects, which visitLabel places in the stream. The annotation callbacks hand back an
 * AnnotationVisitor that receives that annotation's values.
 */
package com.amazon.coral.reflect.asm;

public interface MethodVisitor {
    AnnotationVisitor visitAnnotation(String desc, boolean visible);

    AnnotationVisitor visitAnnotationDefault();

    void visitAttribute(Attribute attr);

    void visitCode();

    void visitEnd();

    void visitFieldInsn(int opcode, String owner, String name, String desc);

    void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack);

    void visitIincInsn(int var, int increment);

    void visitInsn(int opcode);

    void visitIntInsn(int opcode, int operand);

    void visitJumpInsn(int opcode, Label label);

    void visitLabel(Label label);

    void visitLdcInsn(Object cst);

    void visitLineNumber(int line, Label start);

    void visitLocalVariable(String name, String desc, String signature, Label start, Label end, int index);

    void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels);

    /**
     * Reports the largest operand stack depth and the number of local variable slots the method's
     * code needs.
     */
    void visitMaxs(int maxStack, int maxLocals);

    void visitMethodInsn(int opcode, String owner, String name, String desc);

    void visitMultiANewArrayInsn(String desc, int dims);

    AnnotationVisitor visitParameterAnnotation(int parameter, String desc, boolean visible);

    void visitTableSwitchInsn(int min, int max, Label dflt, Label[] labels);

    void visitTryCatchBlock(Label start, Label end, Label handler, String type);

    void visitTypeInsn(int opcode, String type);

    void visitVarInsn(int opcode, int var);
}
