package com.amazon.coral.reflect.dataflow;

import com.amazon.coral.util.Arrays;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * Used to find all method calls that are guaranteed to setup provided references.
 * A reference in this context is a register and the object currently in it.
 * A call with a reference loaded into an argument is considered to have setup
 * that argument. This excludes calls with the "()V" descriptor, such as the default constructor.
 * This is an analysis of the execution flow, not an analysis of the containment hierarchy.
 *
 * The calls returned are NOT conditional on branching: only calls common to every
 * analysed path are kept.
 *
 * @see AbstractInterpreter
 */
public class PutCallTracker extends AbstractInterpreter
{
    /**
     * Calls with exactly this descriptor take no arguments and are never recorded.
     */
    private static final String VOID_DESC = "()V";
    /**
     * Built from the first identifier passed to onBegin and reused for every later pass.
     */
    private int[] shift;
    private ArrayList<Call> current;
    private ArrayList<Call> calls;

    public PutCallTracker(Log log)
    {
        super(log);
    }

    public void onBegin(Identifier identifier, int numLocal, int numStack)
    {
        super.onBegin(identifier, numLocal, numStack);
        if (shift == null)
            shift = shiftTable(identifier);
        current = new ArrayList<Call>();
        if (numLocal > 0)
        {
            // Register 0 is never tracked.
            local()[0] = null;
            // Register i holds parameter i-1 renumbered as param + shift[param]; e.g. shift[2] ==
            // 1 makes register 3 hold 3. Parameters past the shift table stay null.
            for (int i = 1; i < numLocal; i++)
            {
                Integer value;
                int param = i - 1;
                if (param < shift.length)
                    value = shift[param] + param;
                else
                    value = null;
                local()[i] = value;
            }
        }
    }

    public void onCall(Identifier target, int consume, int produce)
    {
        if (!VOID_DESC.equals(target.getDesc()))
        {
            int sp = sp();

            // parameters
            int index = sp - (consume -1);
            Integer[] parameters = new Integer[sp - index];
            for (int i = 0; index < sp; i++, index++)
                parameters[i] = (Integer)stack()[index];

            // deshift parameters using the target's shift table; the array size is preserved
            int[] shift = shiftTable(target);
            // Argument i moves to index i + shift[i], matching the numbering onBegin gives
            // registers.
            for (int i = 0; i < parameters.length; i++)
                if (i < shift.length)
                    parameters[shift[i] + i] = parameters[i];

            // trim non-uniform parameters at the end
            if (shift.length > 0)
            {
                // E.g. 3 parameters with a last shift of -1 keep the first 2.
                int len = parameters.length + shift[shift.length - 1];
                parameters = Arrays.copyOfRange(parameters, 0, len);
            }

            Call call = new Call(target, parameters);
            current.add(call);
        }
        // Runs for skipped "()V" calls too.
        super.onCall(target, consume, produce);
    }

    public void onEnd()
    {
        super.onEnd();
        // The first finished pass is taken as is; each later pass is intersected with it.
        if (calls == null)
            calls = current;
        else
        {
            // use the smaller for retainment of common calls
            Iterable<Call> iterated = current;
            Collection<Call> other = calls;
            if (current.size() > calls.size())
            {
                iterated = calls;
                other = current;
            }
            // Removal happens in the smaller list, keeping its order and duplicates; a call
            // survives only if an equal call exists in the other list.
            Iterator<Call> i = iterated.iterator();
            while (i.hasNext())
            {
                Call c = i.next();
                if (!other.contains(c))
                    i.remove();
            }
            // Both lists are ArrayLists, so the cast holds.
            calls = (ArrayList)iterated;
        }
    }

    /**
     * @return list of unconditional references and the calls they come from
     */
    public List<Call> getCalls()
    {
        // Returns the live internal list, or an immutable empty list before any pass has ended.
        return calls == null ? Collections.EMPTY_LIST : calls;
    }

    /**
     * each method call from the root
     */
    public static class Call
    {
        private Identifier id;
        private Integer[] parameters;

        Call(Identifier id, Integer[] parameters)
        {
            this.id = id;
            this.parameters = parameters;
        }

        /**
         * @return identifier of the method
         */
        public Identifier getIdentifier()
        {
            return id;
        }

        /**
         * @return null means not initialized (register empty) at moment of the call
         */
        public Integer[] getParameters()
        {
            return parameters;
        }

        /**
         * Hashes only the identifier, so calls that differ only in parameters share a hash code,
         * which stays consistent with equals.
         */
        public int hashCode()
        {
            return id.hashCode();
        }

        public boolean equals(Object o)
        {
            boolean result = false;
            if (o instanceof Call)
            {
                Call c = (Call)o;

                result = id.equals(c.id) && parameters.length == c.parameters.length;
                if (result)
                    for (int i = 0; i < parameters.length; i++)
                        if (parameters[i] == null || c.parameters[i] == null || !parameters[i].equals(c.parameters[i]))
                        {
                            result = false;
                            break;
                        }
            }
            return result;
        }
    }
}
