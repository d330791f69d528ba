/*
 * Builds a control-flow graph of one method's bytecode from visitor callbacks, splitting the code
 * into blocks at labels and branches and recording, per block, an abstract stack effect for each
 * instruction. visitCode opens the entry block under the private BEGIN key. Every later callback
 * appends to the block held in current, while branch and label callbacks end that block and link
 * its successors, creating target blocks on first reference so forward jumps resolve. Blocks that
 * return or throw are flagged and never linked to what follows. getNode, getMaxLocal, getMaxStack
 * and getIdentifier expose the same values Evaluator reads from a Dataflow when it replays each
 * path into an Interpreter.
 */
package com.amazon.coral.reflect.dataflow;

import com.amazon.coral.reflect.asm.Label;
import com.amazon.coral.reflect.asm.MethodVisitor;
import com.amazon.coral.reflect.asm.NullMethodVisitor;
import com.amazon.coral.reflect.asm.Opcodes;
import com.amazon.coral.reflect.asm.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class DataflowMethodVisitor extends NullMethodVisitor implements MethodVisitor {
    /**
     * Marker key for the entry block. Being private, no label from the visited code can be this
     * object. Being static, it is shared by every instance, but each instance keeps its own map.
     */
    private static final Label BEGIN = new Label();

    /**
     * Block that receives the next instruction. It is null before visitCode, and after an
     * unconditional branch or switch until the next visitLabel, so callers must visit a label
     * before any further instruction in those places.
     */
    private MutableNode current;

    private int maxLocal;

    private int maxStack;

    /**
     * One block per label, created lazily by getNode(Label) so that a jump target has its node
     * before its label is visited; the entry block sits under BEGIN.
     */
    private final HashMap<Label, MutableNode> nodes = new HashMap<Label, MutableNode>();

    /**
     * Interns member identifiers so repeated references to the same method or field share one
     * Identifier instance within this method's graph.
     */
    private final IdentifierFactory identifierFactory = new IdentifierFactory();

    private final ArrayList<Label> labels = new ArrayList<Label>(10);

    private boolean jump = false;

    private final String className;

    private final String superName;

    @SuppressWarnings("unused")
    private final String name;

    @SuppressWarnings("unused")
    private final String desc;

    @SuppressWarnings("unused")
    private final String signature;

    /**
     * Identifier of the visited method itself, built from its class, name and descriptor.
     */
    private final Identifier id;

    DataflowMethodVisitor(String className, String superName, String name, String desc, String signature) {
        this.className = className;
        this.superName = superName;
        this.name = name;
        this.desc = desc;
        this.signature = signature;
        this.id = new Identifier(className, name, desc);
    }

    /**
     * Returns the entry block, or Node.EMPTY when visitCode was never called.
     */
    public Node getNode() {
        Node n = nodes.get(BEGIN);
        if (n == null) {
            n = Node.EMPTY;
        }
        return n;
    }

    public int getMaxLocal() {
        return maxLocal;
    }

    public int getMaxStack() {
        return maxStack;
    }

    public Identifier getIdentifier() {
        return id;
    }

    /**
     * Looks up the block for a label, creating and registering an empty one on first use, so a
     * branch to a later label and that label's own visitLabel get the same node.
     */
    private MutableNode getNode(Label label) {
        MutableNode node = nodes.get(label);
        if (node == null) {
            node = new MutableNode();
            nodes.put(label, node);
        }
        return node;
    }

    @Override
    public void visitMaxs(int maxStack, int maxLocal) {
        // Adds rather than assigns, each value plus one: a single call visitMaxs(3, 2) leaves
        // maxStack at 4 and maxLocal at 3, which getMaxStack and getMaxLocal then report.
        this.maxStack += maxStack + 1;
        this.maxLocal += maxLocal + 1;
    }

    @Override
    public void visitCode() {
        // Opens the entry block; every instruction before the first label lands here.
        current = getNode(BEGIN);
        labels.add(BEGIN);
    }

    @Override
    public void visitEnd() {
    }

    @Override
    public void visitJumpInsn(int opcode, Label label) {
        jump = false;
        // The first switch records only the stack effect of the test. Single-operand conditionals
        // pop one slot, two-operand compares pop two, and JSR pushes one. GOTO adds nothing here.
        switch (opcode) {
            case Opcodes.IFEQ :
            case Opcodes.IFNE :
            case Opcodes.IFLT :
            case Opcodes.IFGE :
            case Opcodes.IFGT :
            case Opcodes.IFLE :
            case Opcodes.IFNULL :
            case Opcodes.IFNONNULL : {
                current.instructions.add(Instruction.work(1, 0));
                break;
            }
            case Opcodes.JSR : {
                // A subroutine jump pushes its return address.
                current.instructions.add(Instruction.work(0, 1));
                break;
            }
            case Opcodes.IF_ICMPEQ :
            case Opcodes.IF_ICMPNE :
            case Opcodes.IF_ICMPLT :
            case Opcodes.IF_ICMPGE :
            case Opcodes.IF_ICMPGT :
            case Opcodes.IF_ICMPLE :
            case Opcodes.IF_ACMPEQ :
            case Opcodes.IF_ACMPNE : {
                current.instructions.add(Instruction.work(2, 0));
                break;
            }
        }
        // The second switch decides the successors of the block that ends at this branch.
        switch (opcode) {
            case Opcodes.GOTO : // Intentional fall-through
            case Opcodes.JSR : {
                /*
                 * Unconditional branch and jump - there is no
                 * corresponding continuation!
                 */
                current.children.add(getNode(label));
                current = null;
                jump = true;
                break;
            }
            default : {
                // A conditional branch continues in a fresh block under an unnamed label, listed
                // first among the children, before the target. For IFEQ L the block ends with
                // work(1, 0) and children [fresh, node(L)], and later instructions go to the fresh
                // block. If a label follows at once, the empty fresh block just links on to it.
                Label newLabel = new Label();
                MutableNode node = getNode(newLabel);
                labels.add(newLabel);
                current.children.add(node);
                current.children.add(getNode(label));
                current = node;
                break;
            }
        }
    }

    @Override
    public void visitTableSwitchInsn(int min, int max, Label dflt, Label[] labels) {
        // Both switch forms share one edge builder; the key values are not modeled, only the
        // targets.
        visitSwitchInsn(dflt, labels);
        jump = false;
    }

    @Override
    public void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels) {
        visitSwitchInsn(dflt, labels);
        jump = false;
    }

    private void visitSwitchInsn(Label defaultLabel, Label[] labels) {
        // The switch pops its int key.
        current.instructions.add(Instruction.work(1, 0));

        // The default comes first, then the case targets in order. A target shared by several
        // cases is listed once per case, since getNode returns the same node each time; the
        // walker's inUse check queues it only once.
        current.children.add(getNode(defaultLabel));
        for (int i = 0; i < labels.length; i++) {
            current.children.add(getNode(labels[i]));
        }
        // No fall-through follows a switch, so current is cleared just as after GOTO.
        current = null;
    }

    @Override
    public void visitTryCatchBlock(Label start, Label end, Label handler, String type) {
        // Handlers get no edge from the protected range. A handler block is reached only by
        // fall-through or by jumps to its label.
        jump = false;
    }

    @Override
    public void visitLabel(Label label) {
        labels.add(label);

        MutableNode node = getNode(label);

        // A label ends the running block. That block flows into the labelled block unless it ended
        // with a return or throw, or unless current is null after an unconditional branch or
        // switch.
        if (current != null && !current.failure && !current.success) {
            current.children.add(node);
        }

        // Later instructions go to the labelled block, which may already have incoming edges from
        // earlier jumps.
        current = node;
        jump = false;
    }

    @Override
    public void visitInsn(int opcode) {
        jump = false;
        // Each case appends work(consume, produce) counted in stack slots, with longs and doubles
        // taking two; for example, LADD pops 4 and pushes 2. Opcodes not listed here, such as NOP,
        // add nothing.
        switch (opcode) {
            case Opcodes.ACONST_NULL :
            case Opcodes.ICONST_M1 :
            case Opcodes.ICONST_0 :
            case Opcodes.ICONST_1 :
            case Opcodes.ICONST_2 :
            case Opcodes.ICONST_3 :
            case Opcodes.ICONST_4 :
            case Opcodes.ICONST_5 :
            case Opcodes.FCONST_0 :
            case Opcodes.FCONST_1 :
            case Opcodes.FCONST_2 : {
                current.instructions.add(Instruction.work(0, 1));
                break;
            }
            case Opcodes.LCONST_0 :
            case Opcodes.LCONST_1 :
            case Opcodes.DCONST_0 :
            case Opcodes.DCONST_1 : {
                current.instructions.add(Instruction.work(0, 2));
                break;
            }
            case Opcodes.IALOAD :
            case Opcodes.FALOAD :
            case Opcodes.AALOAD :
            case Opcodes.BALOAD :
            case Opcodes.CALOAD :
            case Opcodes.SALOAD : {
                current.instructions.add(Instruction.work(2, 1));
                break;
            }
            case Opcodes.LALOAD : // Intentional fall-through
            case Opcodes.DALOAD : {
                current.instructions.add(Instruction.work(2, 2));
                break;
            }
            case Opcodes.IASTORE :
            case Opcodes.FASTORE :
            case Opcodes.AASTORE :
            case Opcodes.BASTORE :
            case Opcodes.CASTORE :
            case Opcodes.SASTORE : {
                current.instructions.add(Instruction.work(3, 0));
                break;
            }
            case Opcodes.LASTORE : // Intentional fall-through
            case Opcodes.DASTORE : {
                current.instructions.add(Instruction.work(4, 0));
                break;
            }
            case Opcodes.POP : {
                current.instructions.add(Instruction.work(1, 0));
                break;
            }
            case Opcodes.POP2 : {
                current.instructions.add(Instruction.work(2, 0));
                break;
            }
            case Opcodes.DUP : {
                current.instructions.add(Instruction.copy(0, 0));
                break;
            }
            case Opcodes.DUP_X1 : {
                current.instructions.add(Instruction.copy(0, 2));
                break;
            }
            case Opcodes.DUP_X2 : {
                current.instructions.add(Instruction.copy(0, 3));
                break;
            }
            case Opcodes.DUP2 : {
                current.instructions.add(Instruction.copy(1, 0));
                current.instructions.add(Instruction.copy(1, 0));
                break;
            }
            case Opcodes.DUP2_X1 : {
                // Result: XYX
                current.instructions.add(Instruction.copy(0, 2)); // XY, Y
                current.instructions.add(Instruction.copy(1, 4)); // XY, Y, X
                break;
            }
            case Opcodes.DUP2_X2 : {
                // Result XYZX
                current.instructions.add(Instruction.copy(0, 4)); // XYZ, Z
                current.instructions.add(Instruction.copy(1, 5)); // XYZ, Z, X
                break;
            }
            case Opcodes.SWAP : {
                current.instructions.add(Instruction.copy(0, 2));
                current.instructions.add(Instruction.work(1, 0));
                break;
            }
            case Opcodes.IADD :
            case Opcodes.FADD :
            case Opcodes.IAND :
            case Opcodes.IOR :
            case Opcodes.IXOR :
            case Opcodes.ISUB :
            case Opcodes.FSUB :
            case Opcodes.IMUL :
            case Opcodes.FMUL :
            case Opcodes.IREM :
            case Opcodes.FREM :
            case Opcodes.IDIV :
            case Opcodes.FDIV :
            case Opcodes.ISHL :
            case Opcodes.ISHR :
            case Opcodes.IUSHR : {
                current.instructions.add(Instruction.work(2, 1));
                break;
            }
            case Opcodes.LADD : // Intentional fall-through
            case Opcodes.DADD : // Intentional fall-through
            case Opcodes.LAND : // Intentional fall-through
            case Opcodes.LOR : // Intentional fall-through
            case Opcodes.LXOR : // Intentional fall-through
            case Opcodes.LSUB : // Intentional fall-through
            case Opcodes.DSUB : // Intentional fall-through
            case Opcodes.LMUL : // Intentional fall-through
            case Opcodes.DMUL : // Intentional fall-through
            case Opcodes.LREM : // Intentional fall-through
            case Opcodes.DREM : // Intentional fall-through
            case Opcodes.LDIV : // Intentional fall-through
            case Opcodes.DDIV : {
                current.instructions.add(Instruction.work(4, 2));
                break;
            }
            case Opcodes.LSHL : {
                current.instructions.add(Instruction.work(3, 2));
                break;
            }
            case Opcodes.LSHR : // Intentional fall-through
            case Opcodes.LUSHR : {
                current.instructions.add(Instruction.work(3, 2));
                break;
            }
            case Opcodes.INEG :
            case Opcodes.FNEG : {
                current.instructions.add(Instruction.work(1, 1));
                break;
            }
            case Opcodes.LNEG : // Intentional fall-through
            case Opcodes.DNEG : {
                current.instructions.add(Instruction.work(2, 2));
                break;
            }
            case Opcodes.I2L : // Intentional fall-through
            case Opcodes.I2D : // Intentional fall-through
            case Opcodes.F2L : // Intentional fall-through
            case Opcodes.F2D : {
                current.instructions.add(Instruction.work(0, 1));
                break;
            }
            case Opcodes.L2I :
            case Opcodes.L2F :
            case Opcodes.D2I :
            case Opcodes.D2F :
            case Opcodes.MONITORENTER :
            case Opcodes.MONITOREXIT : {
                current.instructions.add(Instruction.work(1, 0));
                break;
            }
            case Opcodes.I2F :
            case Opcodes.I2B :
            case Opcodes.I2C :
            case Opcodes.I2S :
            case Opcodes.F2I :
            case Opcodes.L2D :
            case Opcodes.D2L : {
                current.instructions.add(Instruction.work(1, 1));
                break;
            }
            case Opcodes.LCMP : // Intentional fall-through
            case Opcodes.DCMPL : // Intentional fall-through
            case Opcodes.DCMPG : {
                /*
                 * Result: int (1). Net change:-3 = 1 - 4.
                 */
                current.instructions.add(Instruction.work(4, 1));
                break;
            }
            case Opcodes.FCMPL :
            case Opcodes.FCMPG : {
                current.instructions.add(Instruction.work(2, 1));
                break;
            }
            case Opcodes.IRETURN : // Intentional fall-through
            case Opcodes.LRETURN : // Intentional fall-through
            case Opcodes.FRETURN : // Intentional fall-through
            case Opcodes.DRETURN : // Intentional fall-through
            case Opcodes.ARETURN : // Intentional fall-through
            case Opcodes.RETURN : {
                // Return values are not popped, so the returned value is still on top of the stack
                // when a path ends. The success flag stops visitLabel from linking this block
                // onward, and with no children Evaluator treats it as an exit block.
                jump = true;
                // We don't want to merge the exit block.
                current.success = true;
                break;
            }
            case Opcodes.ARRAYLENGTH : {
                current.instructions.add(Instruction.work(1, 1));
                break;
            }
            case Opcodes.ATHROW : {
                /*
                 * Exception propagation is not modeled; the block is
                 * marked as a failure and is not linked onwards.
                 */
                current.failure = true;
                break;
            }
        }
        jump = false;
    }

    @Override
    public void visitTypeInsn(int opcode, String type) {
        // Only these three opcodes add an instruction; others, such as CHECKCAST, leave the block
        // unchanged.
        switch (opcode) {
            case Opcodes.NEW : {
                current.instructions.add(Instruction.work(0, 1));
                break;
            }
            case Opcodes.ANEWARRAY : // Intentional fall-through
            case Opcodes.INSTANCEOF : {
                current.instructions.add(Instruction.work(1, 1));
                break;
            }
        }
    }

    @Override
    public void visitMultiANewArrayInsn(String desc, int dims) {
        // Pops one int per dimension and pushes the array, so a three-dimensional creation becomes
        // work(3, 1).
        current.instructions.add(Instruction.work(dims, 1));
        jump = false;
    }

    @Override
    public void visitLdcInsn(Object cst) {
        // Wide constants take two slots; ints, floats, strings and any other constants take one.
        if (cst instanceof Long || cst instanceof Double) {
            current.instructions.add(Instruction.work(0, 2));
        } else {
            current.instructions.add(Instruction.work(0, 1));
        }
        jump = false;
    }

    @Override
    public void visitIincInsn(int index, int increment) {
        // IINC leaves the stack as it was. Pushing one slot and storing it into the local stands
        // for overwriting that local with a computed value rather than with something loaded
        // earlier.
        current.instructions.add(Instruction.work(0, 1));
        current.instructions.add(Instruction.stor(index));
        jump = false;
    }

    @Override
    public void visitVarInsn(int opcode, int index) {
        switch (opcode) {
            case Opcodes.ILOAD : // Intentional fall-through
            case Opcodes.FLOAD : // Intentional fall-through
            case Opcodes.ALOAD : {
                // Single-slot loads push the local as it is.
                current.instructions.add(Instruction.load(index));
                break;
            }
            case Opcodes.LLOAD : // Intentional fall-through
            case Opcodes.DLOAD : {
                // A wide local spans index and index + 1. Loading index + 1 first leaves index on
                // top, and the wide store below pops in the reverse order, so LLOAD 4 followed by
                // LSTORE 6 moves slot 4 to 6 and slot 5 to 7.
                current.instructions.add(Instruction.load(index + 1));
                current.instructions.add(Instruction.load(index));
                break;
            }
            case Opcodes.ISTORE : // Intentional fall-through
            case Opcodes.FSTORE : // Intentional fall-through
            case Opcodes.ASTORE : {
                current.instructions.add(Instruction.stor(index));
                break;
            }
            case Opcodes.LSTORE : // Intentional fall-through
            case Opcodes.DSTORE : {
                current.instructions.add(Instruction.stor(index));
                current.instructions.add(Instruction.stor(index + 1));
                break;
            }
        }
        jump = false;
    }

    @Override
    public void visitIntInsn(int opcode, int operand) {
        switch (opcode) {
            case Opcodes.BIPUSH : // Intentional fall-through
            case Opcodes.SIPUSH : {
                // BIPUSH and SIPUSH push one int; NEWARRAY pops the length and pushes the array.
                current.instructions.add(Instruction.work(0, 1));
                break;
            }
            case Opcodes.NEWARRAY : {
                current.instructions.add(Instruction.work(1, 1));
                break;
            }
        }
        jump = false;
    }

    @Override
    public void visitMethodInsn(int opcode, String owner, String name, String desc) {
        // Interned, so every call to the same member yields the same Identifier object.
        Identifier id = this.identifierFactory.newIdentifier(owner, name, desc);
        Type[] parameters = Type.getArgumentTypes(desc);
        Type result = Type.getReturnType(desc);

        // Argument slots are counted as one per parameter, plus one more for each long or double;
        // the descriptor (JI)V gives 3.
        int consume = parameters.length;
        for (Type t : parameters) {
            if (Type.LONG_TYPE.equals(t) || Type.DOUBLE_TYPE.equals(t)) {
                consume++;
            }
        }

        // Result slots are 2 for long or double, 0 for void and 1 otherwise.
        final int produce;
        if (Type.LONG_TYPE.equals(result) || Type.DOUBLE_TYPE.equals(result)) {
            produce = 2;
        } else if (!Type.VOID_TYPE.equals(result)) {
            produce = 1;
        } else {
            produce = 0;
        }

        // Every opcode other than INVOKESTATIC also pops the receiver and becomes a call
        // instruction, while static calls become proc. An instance method with descriptor (JI)V is
        // recorded as call(id, 4, 0).
        if (opcode != Opcodes.INVOKESTATIC) {
            current.instructions.add(Instruction
                .call(id, consume + 1, produce));
        } else {
            current.instructions.add(Instruction.proc(id, consume, produce));
        }
        jump = false;
    }

    @Override
    public void visitFieldInsn(int opcode, String owner, String name, String desc) {
        Identifier id = this.identifierFactory.newIdentifier(owner, name, desc);
        Type result = Type.getType(desc);
        // Field width in stack slots: 2 for long or double, otherwise 1.
        int size = 1;
        if (Type.LONG_TYPE.equals(result)
            || Type.DOUBLE_TYPE.equals(result)) {
            size = 2;
        }

        // Static accesses have no receiver and are recorded as plain work, without the field's
        // identity. Instance reads and writes keep the identifier, which GetTracker uses to tag
        // the loaded value.
        switch (opcode) {
            case Opcodes.GETSTATIC : {
                current.instructions.add(Instruction.work(0, size));
                break;
            }
            case Opcodes.PUTSTATIC : {
                current.instructions.add(Instruction.work(size, 0));
                break;
            }
            case Opcodes.GETFIELD : {
                current.instructions.add(Instruction.getf(id, size));
                break;
            }
            case Opcodes.PUTFIELD : {
                current.instructions.add(Instruction.putf(id, size));
                break;
            }
        }
        jump = false;
    }

    /**
     * Mutable basic block holding its successors, recorded instructions and end-state flags. It is
     * filled in while visiting and read later through the Node interface.
     */
    private static class MutableNode implements Node {

        /**
         * Successors. For a conditional branch the fall-through comes before the target; for a
         * switch the default comes first.
         */
        private final ArrayList<Node> children = new ArrayList<Node>(2);

        private final ArrayList<Instruction> instructions = new ArrayList<Instruction>(10);

        /*
         * Set when the block ends in a throw; such a block is not
         * linked to the block of the following label.
         */
        private boolean failure = false;

        /**
         * Evaluator sets this flag when a block is queued and clears it when the block is popped,
         * so a back edge to a block still on the walk is not followed again.
         */
        private boolean inuse = false;

        /**
         * Set by a return. Only visitLabel reads it, to avoid linking the exit block onward, and
         * unlike failure it is not exposed through Node.
         */
        private boolean success = false;

        @Override
        public List<Node> getChildren() {
            return children;
        }

        @Override
        public List<Instruction> getInstructions() {
            return instructions;
        }

        @Override
        public boolean isFailure() {
            return failure;
        }

        @Override
        public boolean inUse(boolean flag) {
            // Returns the old value and stores the new one in one step. A false result from
            // inUse(true) means the caller has just claimed the block.
            boolean result = inuse;
            inuse = flag;
            return result;
        }
    }
}
