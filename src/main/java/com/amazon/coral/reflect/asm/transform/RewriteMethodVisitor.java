/*
 * Passes each method event on to the wrapped visitor, rewriting type descriptors, internal names,
 * method descriptors and generic signatures through the shared RewriteContext. A String constant
 * from visitLdcInsn is held in ldc instead of being sent at once. Most instruction events and
 * labels first call visitLastLdc, which emits the held string and clears it, so instruction order
 * is kept. visitMethodInsn differs: when the call is named class$, it rewrites the held string as
 * a class name before flushing it. visitCode clears any held string at the start of each body.
 */
package com.amazon.coral.reflect.asm.transform;

import com.amazon.coral.reflect.asm.AnnotationVisitor;
import com.amazon.coral.reflect.asm.Attribute;
import com.amazon.coral.reflect.asm.Label;
import com.amazon.coral.reflect.asm.MethodVisitor;
import com.amazon.coral.reflect.asm.Type;

/**
 * A method visitor that rewrites internal names using a rewrite context.
 */
class RewriteMethodVisitor implements MethodVisitor {

  private final MethodVisitor visitor;
  private final RewriteContext context;
  /**
   * String constant from the last LDC not yet passed on; null when none is held.
   */
  private String ldc = null;

  RewriteMethodVisitor(MethodVisitor visitor, RewriteContext context) {
    this.visitor = visitor;
    this.context = context;
  }

  @Override
  public AnnotationVisitor visitAnnotationDefault() {
    return new RewriteAnnotationVisitor(visitor.visitAnnotationDefault(), context);
  }

  @Override
  public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
    desc = context.replaceType(desc);
    return new RewriteAnnotationVisitor(visitor.visitAnnotation(desc, visible), context);
  }

  @Override
  public void visitAttribute(Attribute attr) {
    visitor.visitAttribute(attr);
  }

  @Override
  public void visitCode() {
    // A new body starts with nothing held.
    this.ldc = null;
    visitor.visitCode();
  }

  @Override
  public void visitEnd() {
    visitor.visitEnd();
  }

  @Override
  public void visitFieldInsn(int opcode, String owner, String name, String desc) {
    visitLastLdc();

    owner = context.replaceInternalName(owner);
    desc = context.replaceType(desc);

    visitor.visitFieldInsn(opcode, owner, name, desc);
  }

  @Override
  public void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
    visitor.visitFrame(type, nLocal, local, nStack, stack);
  }

  @Override
  public void visitIincInsn(int var, int increment) {
    visitLastLdc();
    visitor.visitIincInsn(var, increment);
  }

  @Override
  public void visitInsn(int opcode) {
    visitLastLdc();
    visitor.visitInsn(opcode);
  }

  @Override
  public void visitIntInsn(int opcode, int operand) {
    visitLastLdc();
    visitor.visitIntInsn(opcode, operand);
  }

  @Override
  public void visitJumpInsn(int opcode, Label label) {
    visitLastLdc();
    visitor.visitJumpInsn(opcode, label);
  }

  @Override
  public void visitLabel(Label label) {
    visitLastLdc();
    visitor.visitLabel(label);
  }

  @Override
  public void visitLdcInsn(Object o) {
    visitLastLdc();

    if (o instanceof String) {
      /*
       * Don't emit the LDC instruction yet. Someone might be using this string in a static member initializer for a
       * Class constant.
       */
      ldc = (String) o;
    } else {
      /*
       * Class constants arrive as Type instances and are rewritten like any other type.
       */
      Object o2 = (o instanceof Type) ? context.replaceType((Type) o) : o;

      visitor.visitLdcInsn(o2);
    }
  }

  @Override
  public void visitLineNumber(int line, Label start) {
    visitor.visitLineNumber(line, start);
  }

  @Override
  public void visitLocalVariable(String name, String desc, String signature, Label start, Label end, int index) {
    desc = context.replaceType(desc);

    // Signature is null for locals without generic types and is then passed on unchanged.
    if (null != signature) {
      signature = context.replaceTypeSignature(signature);
    }

    visitor.visitLocalVariable(name, desc, signature, start, end, index);
  }

  @Override
  public void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels) {
    visitLastLdc();

    visitor.visitLookupSwitchInsn(dflt, keys, labels);
  }

  @Override
  public void visitMaxs(int maxStack, int maxLocals) {
    visitor.visitMaxs(maxStack, maxLocals);
  }

  @Override
  public void visitMethodInsn(int opcode, String owner, String name, String desc) {
    // The owner is rewritten for every call, class$ calls included.
    owner = context.replaceInternalName(owner);

    // Example: a held "a.B" becomes "a/B", is mapped by replaceInternalName, and goes back to
    // dotted form, so the class$ lookup names the rewritten class. The class$ descriptor itself is
    // not rewritten.
    if ("class$".equals(name)) {
      /*
       * The target of the `class$' call was awaiting some transformation. Now that we know that this method is being
       * called, let's change its type accordingly.
       */
      if (null == ldc) {
        // A class$ call with no held string has nothing to rewrite, so this is rejected.
        throw new IllegalStateException();
      } else {
        ldc = context.replaceInternalName(ldc.replace('.', '/'));
        ldc = ldc.replace('/', '.');
      }
    } else {
      desc = context.replaceMethod(desc);
    }

    // The flush comes after the rewrite above, so the LDC reaches the writer with its new value
    // and before the call that uses it.
    visitLastLdc();
    visitor.visitMethodInsn(opcode, owner, name, desc);
  }

  @Override
  public void visitMultiANewArrayInsn(String desc, int dims) {
    visitLastLdc();

    desc = context.replaceType(desc);

    visitor.visitMultiANewArrayInsn(desc, dims);
  }

  @Override
  public AnnotationVisitor visitParameterAnnotation(int parameter, String desc, boolean visible) {
    desc = context.replaceType(desc);
    return new RewriteAnnotationVisitor(visitor.visitParameterAnnotation(parameter, desc, visible), context);
  }

  @Override
  public void visitTableSwitchInsn(int min, int max, Label dflt, Label[] labels) {
    visitLastLdc();
    visitor.visitTableSwitchInsn(min, max, dflt, labels);
  }

  @Override
  public void visitTryCatchBlock(Label start, Label end, Label handler, String type) {
    visitLastLdc();
    // In ASM a null type marks a handler for any exception. It is passed through unchanged because
    // there is no name to rewrite.
    type = (null == type) ? type : context.replaceInternalName(type);
    visitor.visitTryCatchBlock(start, end, handler, type);
  }

  @Override
  public void visitTypeInsn(int opcode, String type) {
    visitLastLdc();
    type = context.replaceInternalName(type);
    visitor.visitTypeInsn(opcode, type);
  }

  @Override
  public void visitVarInsn(int opcode, int var) {
    visitLastLdc();
    visitor.visitVarInsn(opcode, var);
  }

  /**
   * Emits the held constant once and clears it, so a second flush does nothing.
   */
  private void visitLastLdc() {
    if (null != ldc) {
      visitor.visitLdcInsn(ldc);
      ldc = null;
    }
  }
}
