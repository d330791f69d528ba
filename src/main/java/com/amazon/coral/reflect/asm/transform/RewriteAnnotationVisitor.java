/*
 * Forwards annotation events to a delegate while renaming the type descriptors of nested
 * annotations and enum constants through the shared context. Nested and array visitors are wrapped
 * again, so renaming reaches every nesting depth. When the delegate returns null for one of them,
 * null is returned so the caller skips that value.
 */
package com.amazon.coral.reflect.asm.transform;

import com.amazon.coral.reflect.asm.AnnotationVisitor;

/**
 * Annotation visitor to redirect calls.
 * 
 * @see RewriteClassVisitor
 */
class RewriteAnnotationVisitor implements AnnotationVisitor {
	
	/**
	 * Original visitor.
	 */
	private final AnnotationVisitor visitor;
	
	/**
	 * Rewrite context.
	 */
	private final RewriteContext context;
	
	RewriteAnnotationVisitor(AnnotationVisitor visitor, RewriteContext context) {
		this.visitor = visitor;
		this.context = context;
	}
	
	public void visit(String name, Object value) {
		visitor.visit(name, value);
	}

	public AnnotationVisitor visitAnnotation(String name, String desc) {
		String newDesc = context.replaceType(desc);
		AnnotationVisitor nested = visitor.visitAnnotation(name, newDesc);
		return nested == null ? null : new RewriteAnnotationVisitor(nested, context);
	}

	public AnnotationVisitor visitArray(String name) {
		AnnotationVisitor array = visitor.visitArray(name);
		return array == null ? null : new RewriteAnnotationVisitor(array, context);
	}

	public void visitEnd() {
		visitor.visitEnd();
	}

	public void visitEnum(String name, String desc, String value) {
		// Only the enum's type descriptor is renamed; the constant name in value stays as it is.
		String newDesc = context.replaceType(desc);
		visitor.visitEnum(name, newDesc, value);
	}

}
