/*
 * Builds BsfError traits. The base class creates a BasicBsfErrorTraits with target and source, and
 * the value of the last child named type is matched case-insensitively against the names of the
 * BsfErrorTraits.Error constants. The match is stored; no match is a build failure.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.BsfErrorTraits;
import com.amazon.coral.model.ModelIndexFactoryException;
import com.amazon.coral.model.basic.BasicBsfErrorTraits;
import com.amazon.coral.model.basic.BasicTraits;

import java.util.EnumSet;
import java.util.Set;

/*package*/ class BsfErrorTraitsBuilder extends BasicTraitsBuilder {

    /**
     * <pre>
     *   &lt;attribute name="BsfError">
     *     &lt;structure>
     *       &lt;member name="type" type="string" />
     *     &lt;/structure>
     *   &lt;/attribute>
     * </pre>
     */
    @Override
    public BasicTraits build(Definition root, Definition d) {

        BasicTraits traits = super.build(root, d);
        String type = null;
        if (traits instanceof BasicBsfErrorTraits) {
            BasicBsfErrorTraits bsf = (BasicBsfErrorTraits) traits;

            for (Definition child : d.getChildren()) {
                String name = child.getName();
                if ("type".equals(name)) {
                    // A later type child overwrites an earlier one, so only the last one is
                    // matched.
                    type = child.getAttribute("value");
                }
            }

            Set<BsfErrorTraits.Error> s = EnumSet.allOf(BsfErrorTraits.Error.class);
            BsfErrorTraits.Error selected = null;
            for (BsfErrorTraits.Error e : s) {
                // Both sides are lowercased, so a type that differs from a constant's name only in
                // letter case still selects that constant. A null type, left when there is no type
                // child, never matches.
                if (type != null && type.toLowerCase().compareTo(e.name().toLowerCase()) == 0) {
                    selected = e;
                    break;
                }
            }
            // The message prints the whole set of allowed constants, and shows null when no type
            // child was given.
            if (selected == null) {
                throw new ModelIndexFactoryException("'" + type + "' was not a valid BsfError " + s
                        + " @" + d.getSource());
            }
            bsf.setError(selected);

            return traits;
        }

        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicBsfErrorTraits();
    }
}
