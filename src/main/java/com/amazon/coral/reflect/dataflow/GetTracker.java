/*
 * Finds which instance field a method returns. Each GETFIELD result slot is overwritten with the
 * field's identifier, and at the end of every replayed path the top stack slot is compared with
 * what earlier paths left. One consistent field is kept; a mismatch, or no tagged result, gives
 * UNKNOWN.
 */
package com.amazon.coral.reflect.dataflow;

import org.apache.commons.logging.Log;

public class GetTracker extends AbstractInterpreter {

    private Identifier identifier = null;

    public GetTracker(Log logger) {
        super(logger);
    }

    @Override
    public void onGetf(Identifier id, int produce) {
        super.onGetf(id, produce);

        // Tags from the top down, so a long or double field marks both of its slots.
        int sp = sp() - 1;
        while (produce-- > 0) {
            stack()[sp--] = id;
        }
    }

    @Override
    public void onEnd() {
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
