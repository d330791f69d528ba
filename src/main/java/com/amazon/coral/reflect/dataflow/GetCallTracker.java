/*
 * Finds which receiver-only instance call a method returns. During each path replay it tags the
 * result slots of such calls with the callee's identifier, then reads the top stack slot at the
 * end of the path. Paths that agree keep that identifier; a mismatch gives UNKNOWN.
 */
package com.amazon.coral.reflect.dataflow;

import org.apache.commons.logging.Log;

public class GetCallTracker extends AbstractInterpreter {

    private Identifier identifier;

    public GetCallTracker(Log logger) {
        super(logger);
    }

    @Override
    public void onCall(Identifier id, int consume, int produce) {
        // pc is sampled before super.onCall, and tagging happens only if that call advanced it.
        final int pc = pc();
        super.onCall(id, consume, produce);
        if ((pc < pc())
            && (consume == 1 && produce > 0)
            && !("<init>".equals(id.getName()))) {
            // Overwrites the produced slots from the top down, so a long or double result tags
            // two.
            int sp = sp() - 1;
            while (produce-- > 0) {
                stack()[sp--] = id;
            }
        }
    }

    @Override
    public void onEnd() {
        /*
         * Record the transitive condition observable at the end of the
         * method.
         */
        int sp = sp();
        if (sp > 0) {
            Identifier id = (Identifier) stack()[sp - 1];
            if (id != null) {
                if ((identifier != null) && !(identifier.equals(id))) {
                    identifier = Identifier.UNKNOWN;
                } else {
                    identifier = id;
                }
            }
        }
    }

    /**
     * @return the identifier
     */
    public Identifier getIdentifier() {
        return (identifier == null) ? Identifier.UNKNOWN : identifier;
    }
}
