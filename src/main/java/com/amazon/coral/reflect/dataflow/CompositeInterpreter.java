/*
 * Forwards every Interpreter callback to a fixed list of interpreters, in the order given, so
 * several analyses can share one walk over a method's bytecode; each forwarding method is a plain
 * loop with no state of its own.
 */
package com.amazon.coral.reflect.dataflow;

/**
 * A composite interpreter for multiplexing signals.
 *
 */
public class CompositeInterpreter implements Interpreter {

    /**
     * The Interpreters.
     */
    private final Interpreter[] interpreter;

    /**
     * Multiplexes the list of Interpreters.
     * 
     * @param interpreter
     *         the Interpreters; null means none.
     */
    public CompositeInterpreter(Interpreter ... interpreter) {

        // A null array, as from passing null explicitly, becomes an empty list, so every callback
        // then does nothing.
        if (interpreter == null) {
            interpreter = new Interpreter[] { };
        }

        for (Interpreter i : interpreter) {
            // Nulls are rejected before the array is kept, so the loops below never meet one.
            if (i == null) {
                throw new IllegalArgumentException();
            }
        }

        // The array is kept without copying, so changes to an array the caller passed in
        // explicitly show up here.
        this.interpreter = interpreter;
    }

    public void onBegin(final Identifier id, final int maxLocal, final int maxStack) {
        // An exception from one interpreter ends the loop, so those after it miss this event.
        for (Interpreter i : interpreter) {
            i.onBegin(id, maxLocal, maxStack);
        }
    }

    public void onCopy(final int index, final int pos) {
        for (Interpreter i : interpreter) {
            i.onCopy(index, pos);
        }
    }
    
    public void onWork(final int consume, final int produce) {
        for (Interpreter i : interpreter) {
            i.onWork(consume, produce);
        }
    }

    public void onLoad(final int index) {
        for (Interpreter i : interpreter) {
            i.onLoad(index);
        }
    }

    public void onStor(final int index) {
        for (Interpreter i : interpreter) {
            i.onStor(index);
        }
    }

    public void onGetf(final Identifier id, final int produce) {
        for (Interpreter i : interpreter) {
            i.onGetf(id, produce);
        }
    }

    public void onPutf(final Identifier id, final int consume) {
        for (Interpreter i : interpreter) {
            i.onPutf(id, consume);
        }
    }

    /**
     * Each interpreter applies its own rules; those built on AbstractInterpreter leave the stack
     * untouched for clone().
     */
    public void onCall(final Identifier id, final int consume, final int produce) {
        for (Interpreter i : interpreter) {
            i.onCall(id, consume, produce);
        }
    }

    public void onProc(final Identifier id, final int consume, final int produce) {
        for (Interpreter i : interpreter) {
            i.onProc(id, consume, produce);
        }
    }

    public void onEnd() {
        for (Interpreter i : interpreter) {
            i.onEnd();
        }
    }
}
