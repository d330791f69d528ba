/*
 * Rewrites one class by having the ClassReader feed a RewriteClassVisitor, which writes into the
 * given writer. Names are mapped through the single RewriteContext passed in. newClassWriter
 * builds a RewriteClassWriter with that same context, set so that max stack, max locals and stack
 * frames are recomputed.
 */
package com.amazon.coral.reflect.asm.transform;

import com.amazon.coral.reflect.asm.AbstractProcessor;
import com.amazon.coral.reflect.asm.ClassReader;
import com.amazon.coral.reflect.asm.ClassVisitor;
import com.amazon.coral.reflect.asm.ClassWriter;

import java.io.IOException;

public class RewriteTransformer extends AbstractProcessor {

  private RewriteContext context;

  public RewriteTransformer(RewriteContext context) {
    // A context is required because every visitor and writer built here uses it.
    if (null == context) {
      throw new IllegalArgumentException();
    }

    this.context = context;
  }


  @Override
  public void transform(ClassReader reader, ClassWriter writer) throws IOException {
    ClassVisitor cv = new RewriteClassVisitor(writer, context);
    // EXPAND_FRAMES delivers stack frames in uncompressed form to the visitors.
    reader.accept(cv, ClassReader.EXPAND_FRAMES);
  }

  @Override
  protected ClassWriter newClassWriter() {
    return new RewriteClassWriter(context, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
  }
}
