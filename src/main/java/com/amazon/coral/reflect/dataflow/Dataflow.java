package com.amazon.coral.reflect.dataflow;

/**
 * The Dataflow for Classes.
 *
 */
public class Dataflow {

    /**
     * The default.
     */
    public static final Dataflow NONE = new Dataflow(Identifier.UNKNOWN, Node.EMPTY, 0, 0);

    /**
     * The identity
     */
    private final Identifier id;

    /**
     * The block
     */
    private final Node block;

    /**
     * The Local variable maximum
     */
    private final int maxLocal;

    /**
     * The stack maximum.
     */
    private final int maxStack;

    /**
     * Creates and initializes a Dataflow.
     *
     * @param id
     *            The Identifier.
     *
     * @param block
     *            The root node.
     *
     * @param maxLocal
     *            The maximum local variable exposure.
     *
     * @param maxStack
     *            The maximum stack.
     *
     */
    public Dataflow(final Identifier id, final Node block, final int maxLocal,
            final int maxStack) {
        // Every argument is checked, so a Dataflow always has an Identifier, a root node and
        // non-negative sizes. NONE uses UNKNOWN, EMPTY and zeros.
        if (id == null) {
            throw new IllegalArgumentException();
        }

        if (block == null) {
            throw new IllegalArgumentException();
        }
        
        if (maxLocal < 0) {
            throw new IllegalArgumentException();
        }
        
        if (maxStack < 0) {
            throw new IllegalArgumentException();
        }
        
        this.id = id;
        this.block = block;
        this.maxLocal = maxLocal;
        this.maxStack = maxStack;
    }

    /**
     * @return   The Identifier.
     */
    public Identifier getIdentifier() {
        return id;
    }

    /**
     * @return    The maximum number of local Variables.
     */
    public int getMaxLocal() {
        return maxLocal;
    }

    /**
     * @return    The stack size.
     */
    public int getMaxStack() {
        return maxStack;
    }

    /**
     * @return    The DAG node associated with the method
     *            defined in the Identifier.
     */
    public Node getNode() {
        // Never null; for NONE it is Node.EMPTY.
        return block;
    }
}
