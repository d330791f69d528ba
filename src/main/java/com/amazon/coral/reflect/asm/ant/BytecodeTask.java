/*
 * Base Ant task that runs process on every class from its nested bytecode collections, in
 * declaration order. A failing class is logged and counted, and the loop goes on to the rest.
 * Afterwards, even if the loop ended early, it logs the count and elapsed seconds, then fails the
 * build if any class failed.
 */
package com.amazon.coral.reflect.asm.ant;

import java.util.ArrayList;

import org.apache.tools.ant.BuildException;

public abstract class BytecodeTask extends LoggingTask {
    private final ArrayList<BytecodeCollection> bytecode = new ArrayList<BytecodeCollection>();

    /**
     * Ant calls this for each nested bytecode element; the collection gets this task so it can
     * log.
     */
    public BytecodeCollection createBytecode() {
        BytecodeCollection b = new BytecodeCollection(this);
        bytecode.add(b);
        return b;
    }

    @Override
    public void execute() {
        long start = System.currentTimeMillis();
        ArrayList<String> failures = new ArrayList<String>();
        int n = 0;
        try {
            for (BytecodeCollection bc : bytecode) {
                // Each collection applies its own filters while iterating; n counts every class
                // handed to process, failed or not.
                for (Bytecode b : bc) {
                    n ++;
                    try {
                        debug("Processing " + b.getClassName());
                        process(b);
                    } catch (Throwable t) {
                        failures.add(b.getClassName());
                        error("Could not process " + b.getClassName(), t);
                    }
                }
            }
        } finally {
            // Milliseconds are shown as seconds, e.g. 2500 ms prints 2.5s. A BuildException thrown
            // here replaces any exception already leaving the try.
            double time = (double) (System.currentTimeMillis() - start);
            info("Processed " + n + " resources in " + time / 1000.0 + "s");
            if (!failures.isEmpty()) {
                throw new BuildException(
                        getTaskName() + ": encountered " + failures.size() + " errors"
                );
            }
        }
    }

    protected abstract void process(Bytecode bytecode) throws Throwable;
}
