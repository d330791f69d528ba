/*
 * Gives every Interpreter callback an empty body, so it consumes any instruction sequence with no
 * effect and keeps no state. A class extending it needs to override only the callbacks it cares
 * about.
 */
package com.amazon.coral.reflect.dataflow;

/**
 * @see Interpreter
 */
public class NullInterpreter implements Interpreter
{
    public void onBegin(Identifier identifier, int numLocal, int numStack)
    {
    }
    public void onCopy(int from, int to)
    {
    }
    public void onWork(int consume, int produce)
    {
    }
    public void onLoad(int register)
    {
    }
    public void onStor(int register)
    {
    }
    public void onGetf(Identifier field, int produce)
    {
    }
    public void onPutf(Identifier field, int consume)
    {
    }
    public void onCall(Identifier method, int consume, int produce)
    {
    }
    public void onProc(Identifier proceedure, int consume, int produce)
    {
    }
    public void onEnd()
    {
    }
}
