/*
 * Copies class bytecode by having the reader drive the writer directly, with no rewriting visitor
 * placed between them.
 */
package com.amazon.coral.reflect.asm.transform;

import com.amazon.coral.reflect.asm.AbstractProcessor;
import com.amazon.coral.reflect.asm.ClassReader;
import com.amazon.coral.reflect.asm.ClassWriter;

import java.io.IOException;

/**
 * Transforms byte-code to itself.
 */
public class IdentityTransformer extends AbstractProcessor {

	public void transform(ClassReader r, ClassWriter w) throws IOException {
		r.accept(w, 8);
	}
}
