/*
 * Interns Identifier instances: newIdentifier returns the stored instance equal to the requested
 * triple, creating and storing one on first request.
 */
package com.amazon.coral.reflect.dataflow;

import java.util.HashMap;

public class IdentifierFactory {

    private final HashMap<Identifier, Identifier> table;

    public IdentifierFactory() {
        this.table = new HashMap<Identifier, Identifier>();
    }

    public Identifier newIdentifier(String owner, String name, String desc) {
        // The probe key is thrown away; the lookup depends on Identifier's equals and hashCode.
        Identifier temp = table.get(new Identifier(owner, name, desc));
        if (temp == null) {
            temp = new Identifier(owner, name, desc);
            table.put(temp, temp);
        }
        return temp;
    }
}
