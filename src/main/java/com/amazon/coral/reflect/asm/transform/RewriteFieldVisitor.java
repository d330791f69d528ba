/*
 * Forwards field events to a delegate visitor, renaming annotation descriptors through the shared
 * RewriteContext. Each returned annotation visitor is wrapped so its members are renamed too.
 * Attributes and visitEnd pass through unchanged.
 */
package com.amazon.coral.reflect.asm.transform;

import com.amazon.coral.reflect.asm.AnnotationVisitor;
import com.amazon.coral.reflect.asm.Attribute;
import com.amazon.coral.reflect.asm.FieldVisitor;

/**
 * Field visitor to redirect calls.
 * 
 * @see RewriteClassVisitor
 */
class RewriteFieldVisitor implements FieldVisitor {
	
	/**
	 * Original visitor.
	 */
	private final FieldVisitor visitor;
	
	/**
	 * Rewrite context.
	 */
	private final RewriteContext context;
	
	RewriteFieldVisitor(FieldVisitor visitor, RewriteContext context) {
		this.visitor = visitor;
		this.context = context;
	}
	
	public AnnotationVisitor visitAnnotation(String desc,
			boolean visible) {
		String newDesc = context.replaceType(desc);
		return new RewriteAnnotationVisitor(
				visitor.visitAnnotation(newDesc, visible), context);
	}

	public void visitAttribute(Attribute attr) {
		visitor.visitAttribute(attr);
	}

	public void visitEnd() {
		visitor.visitEnd();
	}

}
