package com.amazon.coral.reflect.dataflow;

import com.amazon.coral.reflect.asm.Type;
import com.amazon.coral.util.Arrays;

import java.util.Formatter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A base Interpreter that tracks the stack and local Variable slots.
 *
 */
abstract class AbstractInterpreter implements Interpreter {

    /**
     * The descriptor of the clone method.
     */
    private static final String CLONE_DESC = "()Ljava/lang/Object;";

    /**
     * The clone method name.
     */
    private static final String CLONE_NAME = "clone"; //$NON-NLS-1$

    /**
     * No shift table. Shared.
     */
    private static final int[] NO_SHIFT = {};

    /**
     * No types. Shared.
     */
    private static final Type[] NO_TYPES = {};

    /**
     * The local Variables.
     */
    private Object[] local;

    /**
     * The local Variable Types.
     */
    private Type[] localTypes;

    /**
     * The Stack.
     */
    private Object[] stack;

    /**
     * The PC.
     */
    private int pc;

    /**
     * The stack length.
     */
    private int sp;

    /**
     * The log.
     */
    private final Log log;

    /**
     * Creates and initializes a Interpreter.
     *
     * @param     log
     *            The log
     */
    protected AbstractInterpreter(final Log log) {
        /* Initial state. */
        this.pc = -1;
        this.sp = 0;
        // Without a supplied log, the log of the concrete subclass is used.
        this.log = log == null? LogFactory.getLog(getClass()) : log;
    }

    /*
     * Runtime debugging. Displays the PC plus a message.
     *
     * @param pattern
     *           The text which can be a format pattern.
     *
     * @param args
     *           The arguments to the pattern.
     */
    private void log(final String pattern, final Object ... args) {
        final Formatter msg = new Formatter(new StringBuilder());
        // The short cast keeps small values to four hex digits; pc -1 before onBegin prints as
        // FFFF.
        msg.format("PC[%04X] SP[%04X]: ", (short)pc, (short)sp()); //$NON-NLS-1$

        msg.format(pattern, args);

        log.debug(msg.toString());
    }

    /**
     * Consumes values from the stack.
     *
     * @param   consume
     *          The number of values consumed from the Stack.
     */
    private void doConsume(final int consume) {
        // Lowers sp, then refills each freed slot from the entry consume places above it, or with
        // null past the array end.
        sp -= consume;

        for (int i = 0, j = sp; i < consume; i++) {
            final Object tmp =
                (j + consume >= stack.length) ? null : stack[j + consume];

            stack[j++] = tmp;
        }
    }

    /**
     * Produces values on the stack.
     *
     * @param   produce
     *          The number of values produced.
     */
    private void doProduce(int produce) {
        while (produce-- > 0) {
            // No bounds check: pushing past the size set in onBegin throws
            // ArrayIndexOutOfBoundsException.
            stack[sp++] = null;
        }
    }

    /**
     * @return    The stack.
     */
    protected Object[] stack() {
        return stack;
    }
 
    /**
     * @return    The local Variables.
     */
    protected Object[] local() {
        return local;
    }

    /**
     * @return The local Variable Types.
     */
    protected Type[] localTypes() {
        return localTypes;
    }

    /**
     * @return    The PC.
     */
    protected int pc() {
        return pc;
    }

    /**
     * @return    The stack length.
     */
    protected int sp() {
        return sp;
    }

    /**
     * {@inheritDoc}
     *
     * We initialize the stack and local ranges.
     */
    public void onBegin(final Identifier id, final int localMaxStack, final int stackMaxStack) {
        // Types are read on every onBegin, so a reused interpreter follows the given Identifier.
        localTypes = (Identifier.UNKNOWN == id) ?
                NO_TYPES : Type.getArgumentTypes(id.getDesc());

        // Arrays are reused and only ever grown, then cleared, so values from an earlier method
        // never carry over.
        if (stack == null || stack.length < stackMaxStack) {
            stack = new Object[stackMaxStack];
        }

        if (local == null || local.length < localMaxStack) {
            local = new Object[localMaxStack];
        }

        Arrays.fill(stack, 0, stack.length, null);
        Arrays.fill(local, 0, local.length, null);

        sp = 0;
        // After onEnd resets pc to -1, this makes the first instruction 0.
        pc++;
    }

    /**
     * {@inheritDoc}
     */
    public void onCopy(final int index, final int pos) {
        // Both positions use sp from before the placeholder push. Index 0, pos 0 on [a] gives [a,
        // a]; index 0, pos 2 on [b, a] gives from 1, to 0 and [a, b, a].
        final int from = sp - (index + 1);
        final int to = sp - pos;

        /*
         * The DUP instruction adds a placeholder to the stack.
         */

        doProduce(1);

        /* 
         * Keep the copied value.
         */
        final Object value = stack[from];

        /* Shift the values above the target up by one. */
        for (int i = sp - 1; i > to; i--) {
            stack[i] = stack[i - 1];
        }

        /* Place the copy. */
        stack[to] = value;

        pc++;
    }

    /**
     * {@inheritDoc}
     */
    public void onWork(final int consume, final int produce) {
        doConsume(consume);
        doProduce(produce);

        pc++;
    }

    /**
     * {@inheritDoc}
     */
    public void onLoad(final int index) {
            doProduce(1);

            // The pushed slot takes the value tracked for the local, or null if nothing was stored
            // there.
            stack[sp - 1] = local[index];

            pc++;
    }

    /**
     * {@inheritDoc}
     */
    public void onStor(final int index) {
            // The top value is stored before it is popped; in the reverse order it would be lost.
            local[index] = stack[sp - 1];

            doConsume(1);

            pc++;
    }

    /**
     * {@inheritDoc}
     */
    public void onGetf(final Identifier id, final int produce) {
        
        doConsume(1); // object

        doProduce(produce);  // field
            
        pc++;
    }

    /**
     * {@inheritDoc}
     */
    public void onPutf(final Identifier id, final int consume) {
        // The object reference sits below the value, so one extra slot is popped.
        doConsume(consume + 1 /* object */);

        pc++;
    }

    /**
     * {@inheritDoc}
     */
    public void onCall(final Identifier id, final int consume, final int produce) {

        /*
         * A clone() call leaves the stack untouched.
         */
        if (!id.getName().equals(CLONE_NAME)
            || !id.getDesc().equals(CLONE_DESC)) {
            
            doConsume(consume);
            doProduce(produce);

            pc++;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void onProc(final Identifier id, final int consume, final int produce) {
        doConsume(consume);
        doProduce(produce);
        
        pc++;
    }

    /**
     * {@inheritDoc}
     */
    public void onEnd() {
        // Marks that no method is in progress; the next onBegin restarts counting at 0.
        pc = -1;
    }

    /**
     * Maps each local slot to the shift between slot index and argument
     * index; long and double arguments take two slots.
     *
     * @param   localTypes
     *          The local Types.
     *
     * @return The shift associated with each local index.
     */
    protected int[] shiftTable(final Type[] localTypes) {
        // Sized for the worst case, where every argument is wide, then trimmed to ptr. Example:
        // (int, long, int) gives [0, 0, -1, -1]; slot plus shift is the argument index, so slot 3
        // maps to argument 2.
        final int[] table = new int[localTypes.length * 2];

        int shift = 0;
        int ptr = 0;

        for (final Type type : localTypes) {
            table[ptr++] = shift;

            /* Wide types take a second slot. */
            if ((type == Type.DOUBLE_TYPE) || (type == Type.LONG_TYPE)) {
                table[ptr++] = --shift;
            }
        }

        return Arrays.copyOfRange(table, 0, ptr);
    }

    /**
     * @param   id
     *          The Identifier.
     *
     * @return  The shift table of the Identifier's arguments.
     */
    protected int[] shiftTable(final Identifier id) {
        final int[] table;
        
        if (Identifier.UNKNOWN == id) {
            // UNKNOWN has no descriptor to parse. The shared empty table is returned, so callers
            // must not modify it.
            table = NO_SHIFT;
        } else {
            final Type[] types = Type.getArgumentTypes(id.getDesc());
            table = shiftTable(types);
        }
        
        return table;
    }
}
