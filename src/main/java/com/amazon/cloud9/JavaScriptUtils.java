/*
 * Turns script text into a URL through the default web kit factory, and wraps any string as a
 * single-quoted JavaScript literal that can be spliced into such a script.
 */
package com.amazon.cloud9;

import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.cloud9.annotation.NonnullByDefault;

@NonnullByDefault
public final class JavaScriptUtils {

	public static String toUrl(String scriptOrQuotedScript) {
		return AmazonWebKitFactories.getDefaultFactory().javaScriptToUrl(scriptOrQuotedScript);
	}

	public static String quote(String val) {
		// Two extra characters of capacity hold the opening and closing quotes; escapes grow the
		// builder past that as needed.
		StringBuilder out = new StringBuilder(val.length() + 2);

		out.append('\'');

		for (int i = 0; i < val.length(); i++) {
			char c = val.charAt(i);
			switch (c) {
			case '\n' : out.append("\\n"); break;
			case '\r' : out.append("\\r"); break;
			case '\'' : out.append("\\\'"); break;
			case '\"' : out.append("\\\""); break;
			case '\\' : out.append("\\\\"); break;
			// The characters &, =, < and > become hex escapes, so none of them appear raw in the
			// literal; for example a<b becomes 'a\x3cb'.
			case '&'  : out.append("\\x26"); break;
			case '='  : out.append("\\x3d"); break;
			case '<'  : out.append("\\x3c"); break;
			case '>'  : out.append("\\x3e"); break;
			case '\t' : out.append("\\t"); break;
			// The separators U+0085, U+2028 and U+2029 are written as unicode escapes rather than
			// left raw inside the quotes.
			case '\u0085' : out.append("\\u0085"); break;
			case '\u2028' : out.append("\\u2028"); break;
			case '\u2029' : out.append("\\u2029"); break;
			default:
				out.append(c); break;
			}
		}

		out.append('\'');

		return out.toString();
	}
}
