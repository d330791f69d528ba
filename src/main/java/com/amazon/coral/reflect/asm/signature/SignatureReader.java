package com.amazon.coral.reflect.asm.signature;

/**
 * Parses a generic signature and makes a {@link SignatureVisitor} visit it.
 */
public class SignatureReader {

	/**
	 * The signature to be read.
	 */
	private final String signature;
	/**
	 * Constructs a {@link SignatureReader} for the given signature.
	 * 
	 * @param signature A <i>fieldTypeSignature</i>,
	 *        <i>referenceTypeSignature</i>, <i>classSignature<i>, or
	 *        <i>methodSignature</i>, depending on what you want to read.
	 */
	public SignatureReader(final String signature) {
		this.signature = signature;
	}

	/**
	 * Makes the given visitor visit the signature of this {@link SignatureReader}.
	 * This signature is the one specified in the constructor of this class.
	 * 
	 * @param v the object that must visit the signature.
	 */
	public void accept(final SignatureVisitor v) {
		String signature = this.signature;
		int pos = 0;
		int len = signature.length();
		int c;

		// An empty signature throws StringIndexOutOfBoundsException here. Starting at 2 skips '<'
		// and the parameter name's first character, which is read back via pos - 1.
		if (signature.charAt(pos) == '<') {
			pos = 2;
			do {
				int end = signature.indexOf(':', pos);
				v.visitFormalTypeParameter(signature.substring(pos - 1, end));
				pos = end + 1;

				c = signature.charAt(pos);
				// The class bound may be empty, as in "<T::Ljava/lang/Comparable;>", so the next
				// character can already be an interface-bound ':'.
				if (c == 'L' || c == '[' || c == 'T') {
					pos = parseType(signature, pos, v.visitClassBound());
				}

				// The character read after the bounds is either '>' or the first letter of the
				// next parameter name. pos is already one past it, which is why the name is read
				// from pos - 1.
				while ((c = signature.charAt(pos++)) == ':') {
					pos = parseType(signature, pos, v.visitInterfaceBound());
				}
			} while (c != '>');
		}

		if (signature.charAt(pos) == '(') {
			pos++;
			while (signature.charAt(pos) != ')') {
				pos = parseType(signature, pos, v.visitParameterType());
			}
			// The + 1 skips ')'.
			pos = parseType(signature, pos + 1, v.visitReturnType());
			while (pos < len) {
				// The + 1 skips the '^' before each exception type.
				pos = parseType(signature, pos + 1, v.visitExceptionType());
			}
		} else {
			// Class signature: one superclass, then interfaces until the end of the string.
			pos = parseType(signature, pos, v.visitSuperclass());
			while (pos < len) {
				pos = parseType(signature, pos, v.visitInterface());
			}
		}
	}
	
	/**
	 * Makes the given visitor visit the signature of this
	 * {@link SignatureReader} as a field type or method return type signature.
	 * 
	 * @param v the visitor that must visit this signature.
	 */
	public void acceptType(final SignatureVisitor v) {
		parseType(this.signature, 0, v);
	}

	/**
	 * Parses a field type signature and makes the given visitor visit it.
	 */
	private static int parseType(
		final String signature,
		int pos,
		final SignatureVisitor v)
	{
		char c;
		int start;
		int end;
		boolean visited;
		boolean inner;

		switch (c = signature.charAt(pos++)) {
			case 'Z':
			case 'C':
			case 'B':
			case 'S':
			case 'I':
			case 'F':
			case 'J':
			case 'D':
			case 'V':
				v.visitBaseType(c);
				return pos;

			case '[':
				return parseType(signature, pos, v.visitArrayType());

			case 'T':
				end = signature.indexOf(';', pos);
				v.visitTypeVariable(signature.substring(pos, end));
				return end + 1;

			// Any other character is treated as the start of a class type.
			default: // case 'L':
				start = pos;
				visited = false;
				inner = false;
				for (;;) {
					switch (c = signature.charAt(pos++)) {
						case '.':
						case ';':
							// visited is set when the name was already reported at '<', so it is
							// not reported twice. For "Lp/A<TT;>.B;" this visits p/A, its
							// argument, then inner class B.
							if (!visited) {
								String name = signature.substring(start, pos - 1);
								if (inner) {
									v.visitInnerClassType(name);
								} else {
									v.visitClassType(name);
								}
							}
							if (c == ';') {
								v.visitEnd();
								break;
							}
							start = pos;
							visited = false;
							inner = true;
							continue;

						case '<':
							String name = signature.substring(start, pos - 1);
							if (inner) {
								v.visitInnerClassType(name);
							} else {
								v.visitClassType(name);
							}
							visited = true;
							loop: for (;;) {
								// '>' is left unread; the outer loop consumes it through its
								// default case.
								switch (c = signature.charAt(pos)) {
									case '>':
										break loop;
									// '*' is an unbounded wildcard, '+' and '-' are bounded
									// wildcards, and anything else is an exact argument, passed as
									// '='.
									case '*':
										++pos;
										v.visitTypeArgument();
										break;
									case '+':
									case '-':
										pos = parseType(signature, pos + 1, v
												.visitTypeArgument(c));
										break;
									default:
										pos = parseType(signature, pos, v
												.visitTypeArgument('='));
										break;
								}
							}
							continue;

						default:
							continue;
					}
					break;
				}
				return pos;
		}
	}
}
