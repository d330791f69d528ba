package com.amazon.coral.reflect.dataflow;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

/**
 * Used to find all registers in the root frame that are guaranteed to reference provided fields
 * before return inside the current root. Really this guarantees that the field was written not
 * just initialized because we consider any stored value as initialized. Unless it is null, then
 * it is not initialized.
 *
 * The assignments returned are NOT conditional on branching: only assignments common to every
 * analysed path are kept.
 *
 * @see AbstractInterpreter
 */
public class PutTracker extends AbstractInterpreter
{
    /**
     * Taken from the first identifier given to onBegin and kept for later passes.
     */
    private int[] shift;
    private HashMap<Identifier, Integer> current;
    private HashMap<Identifier, Integer> forward;

    public PutTracker(Log log)
    {
        super(log);
    }

    public void onBegin(Identifier identifier, int numLocal, int numStack)
    {
        super.onBegin(identifier, numLocal, numStack);
        if (shift == null)
            shift = shiftTable(identifier);
        if (numLocal > 0)
        {
            local()[0] = null;
            // Same numbering as PutCallTracker: register i holds param + shift[param] for param =
            // i-1, or null past the shift table.
            for (int i = 1; i < numLocal; i++)
            {
                Integer value;
                int param = i - 1;
                if (param < shift.length)
                    value = Integer.valueOf(shift[param] + param);
                else
                    value = null;
                local()[i] = value;
            }
        }
        current = new HashMap<Identifier, Integer>();
    }

    public void onPutf(Identifier identifier, int consume)
    {
        // Index of the top slot. The loop reads the consume slots up to it, deepest first (consume
        // 2 reads sp-1, then sp); each non-null value overwrites, so the topmost non-null register
        // wins.
        int sp = sp() - 1;
        for (int i = consume - 1; i >= 0; i--)
        {
            Integer v = (Integer)stack()[sp - i];
            if (v != null)
                current.put(identifier, v);
        }
        super.onPutf(identifier, consume);
    }

    public void onEnd()
    {
        super.onEnd();
        // The first finished pass is taken as is.
        if (forward == null)
            forward = current;
        else
        {
            // iterate the smaller map, retaining only the entries common to both
            HashMap<Identifier, Integer> larger = current;
            HashMap<Identifier, Integer> smaller = forward;
            if (current.size() > forward.size())
            {
                larger = forward;
                smaller = current;
            }

            // Entries are removed from the larger map; one survives only when the smaller map
            // holds the same field with an equal register.
            Set<Map.Entry<Identifier, Integer>> entries = smaller.entrySet();
            Iterator<Map.Entry<Identifier, Integer>> i = larger.entrySet().iterator();
            while (i.hasNext())
            {
                Map.Entry<Identifier, Integer> e = i.next();
                if (!entries.contains(e))
                    i.remove();
            }
            forward = larger;
        }
    }

    /**
     * @return map of unconditional references and the registers they come from
     */
    public Map<Identifier, Integer> getAssignments()
    {
        // Before any pass has ended an immutable empty map is returned.
        if (forward == null)
            return Collections.EMPTY_MAP;

        // Null-valued entries are removed from the stored map itself, and that live map is
        // returned.
        Iterator<Map.Entry<Identifier, Integer>> i = forward.entrySet().iterator();
        while (i.hasNext())
        {
            Map.Entry<Identifier, Integer> e = i.next();
            if (e.getValue() == null) i.remove();
        }

        return forward;
    }
}
