package com.amazon.coral.reflect.asm.transform;

import com.amazon.coral.reflect.asm.ClassWriter;

/**
 * ClassWriter that restores internal names before calling superclass resolution.
 * 
 * @see RewriteContext#restoreInternalName(String)
 */
class RewriteClassWriter extends ClassWriter {

	/**
	 * Context to restore class names.  
	 */
	private final RewriteContext context;
	
	public RewriteClassWriter(RewriteContext context, int flags) {
		super(flags);
		this.context = context;
	}
	
	@Override
	public String getCommonSuperClass(String type1, String type2) {
		// Superclass resolution is given the names from before rewriting, since the rewritten
		// names need not match any existing class.
		type1 = context.restoreInternalName(type1);
		type2 = context.restoreInternalName(type2);
		return super.getCommonSuperClass(type1, type2);
	}
	
}
