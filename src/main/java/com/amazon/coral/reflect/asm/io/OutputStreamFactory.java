/*
 * Hands out one output stream per entry path, then closes the destination.
 */
package com.amazon.coral.reflect.asm.io;

import java.io.IOException;
import java.io.OutputStream;

public interface OutputStreamFactory {

	public OutputStream getOutputStream(String entry) throws IOException;
	
    public void close() throws IOException;
}
