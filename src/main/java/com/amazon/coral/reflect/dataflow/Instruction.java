/*
 * Immutable instruction value: an opcode, an optional Identifier naming a field, method or
 * procedure, and two int operands whose meaning depends on the opcode. Instances come only from
 * the static factories. The copy, work, load and stor factories return shared prebuilt instances
 * for small common operand values and allocate otherwise; putf, getf, call and proc always
 * allocate. Equality is Object identity, so only the cached combinations are the same object
 * across calls.
 */
package com.amazon.coral.reflect.dataflow;

public class Instruction
{
    /**
     * Marks an operand the opcode does not use; the single-operand factories fill the second
     * operand with this same value, -1.
     */
    public static final int UNUSED_OPERAND = -1;
    
    /**
     * COPY, WORK, LOAD and STOR are always built with a null identifier; the other four carry
     * whatever Identifier their factory is given.
     */
    public static enum Opcode {
        COPY, WORK, LOAD, STOR, PUTF, GETF, CALL, PROC
    }
    
    private final Opcode opcode;
    private final Identifier identifier;
    /**
     * Operand 0 is the source slot for COPY, the register for LOAD and STOR, the consumed count
     * for WORK, PUTF, CALL and PROC, and the produced count for GETF.
     */
    private final int first;
    /**
     * Operand 1 is the target slot for COPY, the produced count for WORK, CALL and PROC, and -1
     * for the rest.
     */
    private final int second;

    /**
     * Private, so every instance is either a factory result or one of the cached constants below.
     */
    private Instruction(Opcode opcode, Identifier identifier, int first, int second)
    {
        this.opcode = opcode;
        this.identifier = identifier;
        this.first = first;
        this.second = second;
    }

    public Opcode getOpcode()
    {
        return opcode;
    }

    /**
     * Null for COPY, WORK, LOAD and STOR instructions.
     */
    public Identifier getIdentifier0()
    {
        return identifier;
    }

    public int getOperand0()
    {
        return first;
    }

    public int getOperand1()
    {
        return second;
    }
    
    /**
     * A null identifier prints as "null", e.g. load(3) gives "LOAD null.3,-1" and work(2,1) gives
     * "WORK null.2,1".
     */
    public String toString()
    {
        return getOpcode() + " " + getIdentifier0() + "." + getOperand0() + "," + getOperand1();
    }

    /**
     * Cached only for from 0 with to 0 through 4, and for from 1 with to 2 through 5. For example,
     * copy(1,3) returns COPY_1_3, while copy(2,3) builds a new instance on each call.
     */
    public static Instruction copy(int from, int to)
    {
        return from == 0 && to == 0 ? COPY_0_0 :
               from == 0 && to == 1 ? COPY_0_1 :
               from == 0 && to == 2 ? COPY_0_2 :
               from == 0 && to == 3 ? COPY_0_3 :
               from == 0 && to == 4 ? COPY_0_4 :
               from == 1 && to == 2 ? COPY_1_2 :
               from == 1 && to == 3 ? COPY_1_3 :
               from == 1 && to == 4 ? COPY_1_4 :
               from == 1 && to == 5 ? COPY_1_5 :
               new Instruction(Opcode.COPY, null, from, to);
    }
    
    /**
     * Cached when both counts lie in 0 to 4, except (0,0), (3,3), (3,4), (4,3) and (4,4). For
     * example, work(4,2) returns WORK_4_2, while work(0,0) allocates each time.
     */
    public static Instruction work(int consume, int produce)
    {
        return consume == 0 && produce == 1 ? WORK_0_1 :
               consume == 1 && produce == 0 ? WORK_1_0 :
               consume == 1 && produce == 1 ? WORK_1_1 :
               consume == 0 && produce == 2 ? WORK_0_2 :
               consume == 1 && produce == 2 ? WORK_1_2 :
               consume == 2 && produce == 0 ? WORK_2_0 :
               consume == 2 && produce == 1 ? WORK_2_1 :
               consume == 2 && produce == 2 ? WORK_2_2 :
               consume == 3 && produce == 0 ? WORK_3_0 :
               consume == 3 && produce == 1 ? WORK_3_1 :
               consume == 3 && produce == 2 ? WORK_3_2 :
               consume == 4 && produce == 0 ? WORK_4_0 :
               consume == 4 && produce == 1 ? WORK_4_1 :
               consume == 4 && produce == 2 ? WORK_4_2 :
               consume == 0 && produce == 3 ? WORK_0_3 :
               consume == 1 && produce == 3 ? WORK_1_3 :
               consume == 2 && produce == 3 ? WORK_2_3 :
               consume == 0 && produce == 4 ? WORK_0_4 :
               consume == 1 && produce == 4 ? WORK_1_4 :
               consume == 2 && produce == 4 ? WORK_2_4 :
               new Instruction(Opcode.WORK, null, consume, produce);
    }

    /**
     * Registers 0 to 7 return a shared instance. Any other value, negative included, is not
     * checked and gets a new instance with operand 1 set to -1.
     */
    public static Instruction load(int register)
    {
        return register == 0 ? LOAD_0 : register == 1 ? LOAD_1 :
               register == 2 ? LOAD_2 : register == 3 ? LOAD_3 :
               register == 4 ? LOAD_4 : register == 5 ? LOAD_5 :
               register == 6 ? LOAD_6 : register == 7 ? LOAD_7 :
               new Instruction(Opcode.LOAD, null, register, -1);
    }

    /**
     * Same cache rule as load: stor(7) is shared, stor(8) is allocated.
     */
    public static Instruction stor(int register)
    {
        return register == 0 ? STOR_0 : register == 1 ? STOR_1 :
               register == 2 ? STOR_2 : register == 3 ? STOR_3 :
               register == 4 ? STOR_4 : register == 5 ? STOR_5 :
               register == 6 ? STOR_6 : register == 7 ? STOR_7 :
               new Instruction(Opcode.STOR, null, register, -1);
    }

    /**
     * Always allocates; consume becomes operand 0 and operand 1 is -1.
     */
    public static Instruction putf(Identifier field, int consume)
    {
        return new Instruction(Opcode.PUTF, field, consume, -1);
    }

    /**
     * The produce count goes in operand 0, unlike call and proc, where produce is operand 1.
     */
    public static Instruction getf(Identifier field, int produce)
    {
        return new Instruction(Opcode.GETF, field, produce, -1);
    }

    /**
     * Always allocates; consume is operand 0 and produce is operand 1, with the method kept as the
     * identifier.
     */
    public static Instruction call(Identifier method, int consume, int produce)
    {
        return new Instruction(Opcode.CALL, method, consume, produce);
    }

    public static Instruction proc(Identifier proceedure, int consume, int produce)
    {
        return new Instruction(Opcode.PROC, proceedure, consume, produce);
    }

    /**
     * Built during class initialization. Each constant's operands must match the branch that
     * returns it in its factory, or a request would return an instruction with different operands.
     */
    private static final Instruction LOAD_0 = new Instruction(Opcode.LOAD, null, 0, -1);
    private static final Instruction LOAD_1 = new Instruction(Opcode.LOAD, null, 1, -1);
    private static final Instruction LOAD_2 = new Instruction(Opcode.LOAD, null, 2, -1);
    private static final Instruction LOAD_3 = new Instruction(Opcode.LOAD, null, 3, -1);
    private static final Instruction LOAD_4 = new Instruction(Opcode.LOAD, null, 4, -1);
    private static final Instruction LOAD_5 = new Instruction(Opcode.LOAD, null, 5, -1);
    private static final Instruction LOAD_6 = new Instruction(Opcode.LOAD, null, 6, -1);
    private static final Instruction LOAD_7 = new Instruction(Opcode.LOAD, null, 7, -1);
    private static final Instruction STOR_0 = new Instruction(Opcode.STOR, null, 0, -1);
    private static final Instruction STOR_1 = new Instruction(Opcode.STOR, null, 1, -1);
    private static final Instruction STOR_2 = new Instruction(Opcode.STOR, null, 2, -1);
    private static final Instruction STOR_3 = new Instruction(Opcode.STOR, null, 3, -1);
    private static final Instruction STOR_4 = new Instruction(Opcode.STOR, null, 4, -1);
    private static final Instruction STOR_5 = new Instruction(Opcode.STOR, null, 5, -1);
    private static final Instruction STOR_6 = new Instruction(Opcode.STOR, null, 6, -1);
    private static final Instruction STOR_7 = new Instruction(Opcode.STOR, null, 7, -1);

    private static final Instruction COPY_0_0 = new Instruction(Opcode.COPY, null, 0, 0);
    private static final Instruction COPY_0_1 = new Instruction(Opcode.COPY, null, 0, 1);
    private static final Instruction COPY_0_2 = new Instruction(Opcode.COPY, null, 0, 2);
    private static final Instruction COPY_0_3 = new Instruction(Opcode.COPY, null, 0, 3);
    private static final Instruction COPY_0_4 = new Instruction(Opcode.COPY, null, 0, 4);
    private static final Instruction COPY_1_2 = new Instruction(Opcode.COPY, null, 1, 2);
    private static final Instruction COPY_1_3 = new Instruction(Opcode.COPY, null, 1, 3);
    private static final Instruction COPY_1_4 = new Instruction(Opcode.COPY, null, 1, 4);
    private static final Instruction COPY_1_5 = new Instruction(Opcode.COPY, null, 1, 5);

    private static final Instruction WORK_0_1 = new Instruction(Opcode.WORK, null, 0, 1);
    private static final Instruction WORK_1_0 = new Instruction(Opcode.WORK, null, 1, 0);
    private static final Instruction WORK_1_1 = new Instruction(Opcode.WORK, null, 1, 1);
    private static final Instruction WORK_2_0 = new Instruction(Opcode.WORK, null, 2, 0);
    private static final Instruction WORK_2_1 = new Instruction(Opcode.WORK, null, 2, 1);

    private static final Instruction WORK_0_2 = new Instruction(Opcode.WORK, null, 0, 2);
    private static final Instruction WORK_1_2 = new Instruction(Opcode.WORK, null, 1, 2);
    private static final Instruction WORK_2_2 = new Instruction(Opcode.WORK, null, 2, 2);
    private static final Instruction WORK_3_0 = new Instruction(Opcode.WORK, null, 3, 0);
    private static final Instruction WORK_3_1 = new Instruction(Opcode.WORK, null, 3, 1);
    private static final Instruction WORK_4_0 = new Instruction(Opcode.WORK, null, 4, 0);
    private static final Instruction WORK_4_1 = new Instruction(Opcode.WORK, null, 4, 1);

    private static final Instruction WORK_0_3 = new Instruction(Opcode.WORK, null, 0, 3);
    private static final Instruction WORK_0_4 = new Instruction(Opcode.WORK, null, 0, 4);
    private static final Instruction WORK_1_3 = new Instruction(Opcode.WORK, null, 1, 3);
    private static final Instruction WORK_1_4 = new Instruction(Opcode.WORK, null, 1, 4);
    private static final Instruction WORK_3_2 = new Instruction(Opcode.WORK, null, 3, 2);
    private static final Instruction WORK_2_3 = new Instruction(Opcode.WORK, null, 2, 3);
    private static final Instruction WORK_2_4 = new Instruction(Opcode.WORK, null, 2, 4);
    private static final Instruction WORK_4_2 = new Instruction(Opcode.WORK, null, 4, 2);
}
