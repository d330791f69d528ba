/*
 * Sits between a class reader and a target visitor, renaming class, superclass, interface, inner
 * and outer class and exception names and rewriting descriptors and signatures through the shared
 * RewriteContext before passing each event on. Fields, methods and annotations get wrapping
 * visitors that hold the same context, so names inside members follow the same rules and reuse the
 * same caches. Source, attributes and visitEnd pass through untouched.
 */
package com.amazon.coral.reflect.asm.transform;

import com.amazon.coral.reflect.asm.AnnotationVisitor;
import com.amazon.coral.reflect.asm.Attribute;
import com.amazon.coral.reflect.asm.ClassVisitor;
import com.amazon.coral.reflect.asm.FieldVisitor;
import com.amazon.coral.reflect.asm.MethodVisitor;

/**
 * Class visitor to redirect calls.  
 */
class RewriteClassVisitor implements ClassVisitor {

	/**
	 * Original visitor.
	 */
	private final ClassVisitor visitor;
	
	/**
	 * Rewrite context. 
	 */
	private final RewriteContext context;
	
	public RewriteClassVisitor(ClassVisitor visitor, RewriteContext context) {
		this.visitor = visitor;
		this.context = context;
	}
	
	public void visit(int version, int access, String name,
			String signature, String superName, String[] interfaces) {
		String newName = context.replaceInternalName(name);
		if (superName != null) superName = context.replaceInternalName(superName);
		if (signature != null) signature = context.replaceSignature(signature);
		if (interfaces != null) {
			// Cloned so the renamed names are not written back into the array the caller passed
			// in.
			interfaces = interfaces.clone();
			for (int i = 0; i < interfaces.length; i++) {
				interfaces[i] = context.replaceInternalName(interfaces[i]);
			}
		}
		visitor.visit(version, access, newName, signature, superName, interfaces);
	}

	public void visitSource(String source, String debug) {
		visitor.visitSource(source, debug);
	}

	public void visitAttribute(Attribute attr) {
		visitor.visitAttribute(attr);
	}

	public void visitEnd() {
		visitor.visitEnd();
	}

	public void visitInnerClass(String name, String outerName, String innerName,
			int access) {
		String newName = context.replaceInternalName(name);
		String newOuter = outerName != null ? context.replaceInternalName(outerName) : outerName;
		// A local class "a/Outer$1Local" has the inner name "Local", so the digits are dropped.
		String newInner = innerName != null ? newName.substring(newName.lastIndexOf('$') + 1).replaceFirst("^[0-9]+", "") : innerName;
		// The simple inner name is cut from the renamed name after its last '$', so it follows the
		// rename: a/Outer$Inner renamed to c/New$Inner2 gets the inner name Inner2. A null inner
		// name stays null.
		visitor.visitInnerClass(newName, newOuter, newInner, access);
	}

	public void visitOuterClass(String owner, String name, String desc) {
		String newOwner = context.replaceInternalName(owner);
		visitor.visitOuterClass(newOwner, name, desc);
	}

	public FieldVisitor visitField(int access, String name,
			String desc, String signature, Object value) {
		String newDesc = context.replaceType(desc);
		// A field signature is a single type signature, so it goes through replaceTypeSignature,
		// which parses with acceptType instead of accept.
		String newSignature = signature != null ? context.replaceTypeSignature(signature) : signature;
		FieldVisitor fv = visitor.visitField(access, name, newDesc, newSignature, value);
		return new RewriteFieldVisitor(fv, context);
	}

	public MethodVisitor visitMethod(int access, String name,
			String desc, String signature, String[] exceptions) {
		// A method descriptor holds several types, so replaceMethod renames the return type and
		// each argument type separately.
		String newDesc = context.replaceMethod(desc);
		if (signature != null) signature = context.replaceSignature(signature);
		if (exceptions != null) {
			// Cloned for the same reason as the interfaces array in visit.
			exceptions = exceptions.clone();
			for (int i = 0; i < exceptions.length; i++) {
				exceptions[i] = context.replaceInternalName(exceptions[i]);
			}
		}
		MethodVisitor mv = visitor.visitMethod(access, name, newDesc, signature, exceptions);
		// Wrapping keeps the method's events flowing through the same context.
		return new RewriteMethodVisitor(mv, context);
	}

	public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
		String newDesc = context.replaceType(desc);
		// Only the annotation's own descriptor is renamed here; its members are renamed by the
		// wrapper.
		return new RewriteAnnotationVisitor(
				visitor.visitAnnotation(newDesc, visible), context);
	}

}
