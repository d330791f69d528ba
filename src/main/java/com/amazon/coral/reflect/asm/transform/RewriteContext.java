/*
 * Holds the renaming rules and caches the results for internal names, descriptors, method
 * descriptors, signatures and Type objects. The class, field, annotation and signature visitors
 * share one instance, so each name is renamed the same way everywhere and is computed only once.
 * Descriptor and method rewriting reduce to replaceInternalName through replaceType, while
 * signatures are rebuilt by a RewriteSignatureVisitor holding this context. restoreInternalName
 * maps the other way and does not use a cache.
 */
package com.amazon.coral.reflect.asm.transform;

import com.amazon.coral.reflect.asm.Type;
import com.amazon.coral.reflect.asm.signature.SignatureReader;
import com.amazon.coral.reflect.asm.signature.SignatureWriter;

import java.util.Collection;
import java.util.HashMap;

/**
 * Utility for shared use by visitors.
 */
public class RewriteContext {

	private final HashMap<String, String> internalNames = new HashMap<String, String>();
	
	private final HashMap<String, String> descriptors = new HashMap<String, String>();
	
	private final HashMap<String, String> signatures = new HashMap<String, String>();
	
	private final HashMap<String, String> methods = new HashMap<String, String>();
	
	private final HashMap<Type, Type> types = new HashMap<Type, Type>();
	
	private final Rule[] rules;
	
	public RewriteContext(Rule... rules) {
		// The array is copied so later changes to the caller's array do not alter the rules. A
		// null array means no rules, which leaves every name as it is.
		this.rules = (Rule[]) ((rules == null) ? new Rule[0] : rules).clone();
	}
	
	public RewriteContext(Collection<Rule> rules) {
		this(rules.toArray(new Rule[0]));
	}
	
	public String replaceInternalName(String internalName) {
		String result = internalNames.get(internalName);
		if (result == null) {
			result = internalName;
			for (Rule rule: rules) {
				// The first rule returning a different String reference wins; if none does, the
				// name is kept. The result is cached, so each name runs through the rules only
				// once.
				result = rule.replace(internalName);
				if (result != internalName) break;
			}
			internalNames.put(internalName, result);
		}
		return result;
	}
	
	public String restoreInternalName(String internalName) {
		String result = internalName;
		for (Rule rule: rules) {
			// Uses the same first-different-reference order as replaceInternalName but calls
			// restore, and nothing is cached.
			result = rule.restore(internalName);
			if (result != internalName) break;
		}
		return result;
	}
	
	public String replaceType(String desc) {
		String result = descriptors.get(desc);
		if (result == null) {
			Type type = Type.getType(desc);
			result = replaceType(type).getDescriptor();
			descriptors.put(desc, result);
		}
		return result;
	}
	
	/**
	 * Rebuilds the descriptor as one '[' per array dimension, then either 'L' plus the renamed
	 * internal name plus ';' for objects or the unchanged descriptor for primitives. With a rule
	 * mapping a/B to c/D, [[La/B; becomes [[Lc/D;.
	 */
	public Type replaceType(Type type) {
		Type result = types.get(type);
		if (result == null) {
			StringBuffer buf = new StringBuffer();
			result = type;
			if (result.getSort() == Type.ARRAY) {
				for (int i = 0; i < result.getDimensions(); i++) buf.append('[');
				result = result.getElementType();
			}
			if (result.getSort() == Type.OBJECT) {
				buf.append('L').append(replaceInternalName(result.getInternalName())).append(';');
			}
			else {
				buf.append(result.getDescriptor());
			}
			if (buf.length() != 0) result = Type.getType(buf.toString());
			types.put(type, result);
		}
		return result;
	}
		
	/**
	 * Renames the return type and each argument type, then reassembles them, so (La/B;I)V becomes
	 * (Lc/D;I)V under the rule above.
	 */
	public String replaceMethod(String methodType) {
		String result = methods.get(methodType);
		if (result == null) {
			Type returnType = Type.getReturnType(methodType);
			Type[] argumentType = Type.getArgumentTypes(methodType);
			returnType = replaceType(returnType);
			for (int i = 0; i < argumentType.length; i++) {
				argumentType[i] = replaceType(argumentType[i]);
			}
			result = Type.getMethodDescriptor(returnType, argumentType);
			methods.put(methodType, result);
		}
		return result;
	}
	
	public String replaceSignature(String signature) {
		String result = signatures.get(signature);
		if (result == null) {
			SignatureWriter w = new SignatureWriter();
			SignatureReader r = new SignatureReader(signature);
			// A class or method signature is parsed with accept and written back through a
			// SignatureWriter. The result is stored in the signatures cache, which
			// replaceTypeSignature also uses.
			r.accept(new RewriteSignatureVisitor(w, this));
			result = w.toString();
			signatures.put(signature, result);
		}
		return result;
	}

	public String replaceTypeSignature(String signature) {
		String result = signatures.get(signature);
		if (result == null) {
			SignatureWriter w = new SignatureWriter();
			SignatureReader r = new SignatureReader(signature);
			// acceptType parses the input as a single field type signature rather than a class or
			// method signature.
			r.acceptType(new RewriteSignatureVisitor(w, this));
			result = w.toString();
			signatures.put(signature, result);
		}
		return result;
	}

}
