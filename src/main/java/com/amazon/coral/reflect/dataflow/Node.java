/*
 * Tree node exposing child nodes, its own instruction list, a failure flag, and an in-use check
 * that takes a validate flag.
 */
package com.amazon.coral.reflect.dataflow;

import java.util.Collections;
import java.util.List;

public interface Node
{
    /**
     * Shared placeholder with no children and no instructions, never failed and never in use; both
     * lists are the immutable Collections.EMPTY_LIST.
     */
    public static final Node EMPTY = new Node() {
        public List<Node> getChildren()
        {
            return Collections.EMPTY_LIST;
        }
        public List<Instruction> getInstructions()
        {
            return Collections.EMPTY_LIST;
        }
        public boolean isFailure()
        {
            return false;
        }
        public boolean inUse(boolean validate)
        {
            return false;
        }
    };

    public List<Node> getChildren();
    public List<Instruction> getInstructions();
    public boolean isFailure();
    public boolean inUse(boolean validate);
}
