package com.amazon.coral.reflect.dataflow;

import java.util.LinkedList;

/**
 * This is a depth-first iterative graph walker that tracks evaluation
 * state. The evaluation state is a content stack. It contains a path.
 * The visitation state is a node stack. It contains a set of options. In
 * each iteration, an node is fetched from the visitation stack. If the
 * node was not touched then it is added to content state.
 * 
 * If the node is already in evaluation state, then it has been touched.
 * All of the transitively reachable un-touched nodes below the current
 * options have made options.
 * 
 */
public class Evaluator {

    /**
     * Enumerates paths from the entry block depth-first. Each path that ends in a childless,
     * non-failure block is replayed into the interpreter. The walk stops after 50000 iterations,
     * which truncates methods with very many paths. The result is always false.
     */
    public boolean evaluate(Dataflow dataflow, Interpreter interpreter) {
        if (dataflow == null) {
            throw new IllegalArgumentException();
        }
        if (interpreter == null) {
            throw new IllegalArgumentException();
        }
        int max = 50000;
        LinkedList<Node> path = new LinkedList<Node>();
        LinkedList<Node> options = new LinkedList<Node>();
        Node root = dataflow.getNode();
        // Marking the root lets a back edge to it be skipped like any other node already in use.
        root.inUse(true);
        options.add(root);
        while (!options.isEmpty() && (max-- != 0)) {
            Node node = options.getFirst();

            // First visit: extend the path and queue only children not already on the path or
            // queued. This prevents looping on cycles.
            if (path.isEmpty() || path.getLast() != node) {
                path.add(node);
                for (Node child : node.getChildren()) {
                    if (!child.inUse(true)) {
                        options.addFirst(child);
                    }
                }
            } else // Current node is at the top of the stack
            {
                // Second visit: every child has been explored, so this block is the end of the
                // path when it has no children.
                if (!node.isFailure() && node.getChildren().isEmpty()) {
                    /* This node should be an exit block. */

                    evaluate(dataflow, path, interpreter);
                }
                options.removeFirst();
                path.removeLast();
                // Releasing the node lets it appear again on other paths.
                node.inUse(false);
            }
        }
        return false;
    }

    /**
     * Replays every instruction of every block on the path, in order, between onBegin and onEnd.
     */
    private void evaluate(Dataflow dataflow, LinkedList<Node> path,
                          Interpreter interpreter) {
        interpreter.onBegin(dataflow.getIdentifier(),
                            dataflow.getMaxLocal(),
                            dataflow.getMaxStack());
        for (Node node : path) {
            for (Instruction i : node.getInstructions()) {
                switch (i.getOpcode()) {
                    case WORK :
                        interpreter.onWork(i.getOperand0(), i.getOperand1());
                        continue;
                    case COPY :
                        interpreter.onCopy(i.getOperand0(), i.getOperand1());
                        continue;
                    case LOAD :
                        interpreter.onLoad(i.getOperand0());
                        continue;
                    case STOR :
                        interpreter.onStor(i.getOperand0());
                        continue;
                    case GETF :
                        interpreter.onGetf(i.getIdentifier0(), i.getOperand0());
                        continue;
                    case PUTF :
                        interpreter.onPutf(i.getIdentifier0(), i.getOperand0());
                        continue;
                    case CALL :
                        interpreter.onCall(i.getIdentifier0(), i.getOperand0(),
                                           i.getOperand1());
                        continue;
                    case PROC :
                        interpreter.onProc(i.getIdentifier0(), i.getOperand0(),
                                           i.getOperand1());
                        continue;
                }
            }
        }
        interpreter.onEnd();
    }
}
