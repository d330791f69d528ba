/*
 * Writes each collected class back out through IdentityTransformer, under its internal class name
 * plus .class, into the output set up by TransformationTask. One transformer instance is shared by
 * every task of this type.
 */
package com.amazon.coral.reflect.asm.ant;

import com.amazon.coral.reflect.asm.transform.IdentityTransformer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;

import org.apache.tools.ant.Project;

public class IdentityTransformationTask extends TransformationTask {

    private static final IdentityTransformer transformer;

    static {
        transformer = new IdentityTransformer();
    }

    protected void process(Bytecode bytecode) throws Throwable {
        OutputStream out = getOutputStream(bytecode.getClassName() + ".class");
        try {
            transformer.transform(
                    new ByteArrayInputStream(bytecode.getBytes()),
                    out
            );
        } finally {
            try {
                // Runs even when transform fails; a close failure is only logged, so it doesn't
                // replace the transform's exception.
                out.close();
            } catch (Throwable t) {
                getProject().log(t.getMessage(), Project.MSG_ERR);
            }
        }
    }
}
