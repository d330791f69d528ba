package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicReferenceModel;
import com.amazon.coral.model.basic.BasicXmlOrderTraits;

import java.util.Iterator;

/**
 * Will apply default {@link XmlOrderTraits} to the members of a {@link StructureModel} if the
 * structure does not contain <code>xmlOrder</code> traits on any of its members.
 *
 *
 */
class XmlOrderTraitsDefaulter extends AbstractModelVisitor {

    @Override
    public void onStructureModel(final StructureModel model) {
        // All or nothing: if any member already has XmlOrderTraits, no member gets a default.
        // Explicit and implicit orders are therefore never mixed.
        Iterator<CharSequence> iterator = model.getMemberNames().iterator();

        while (iterator.hasNext()) {
            final CharSequence memberName = iterator.next();
            // Members must be BasicReferenceModel instances, or the cast throws
            // ClassCastException.
            final BasicReferenceModel member = (BasicReferenceModel) model.getMemberModel(memberName);

            if (member.getTraits(XmlOrderTraits.class) != null) {
                // since we found an existing trait, do nothing
                return;
            }
        }

        // at this point, we know no trait exists - therefore keep iterating,
        // but now do an apply operation for each encountered member
        int order = 0;
        iterator = model.getMemberNames().iterator();
        while (iterator.hasNext()) {
            final CharSequence memberName = iterator.next();
            final BasicReferenceModel member = (BasicReferenceModel) model.getMemberModel(memberName);

            final BasicXmlOrderTraits t = new BasicXmlOrderTraits();
            // Orders follow member-name iteration order, starting from zero: members a, b, c get
            // 0, 1, 2.
            t.setOrder(order);
            member.setTraits(t);

            // for implicit numbering, just keep incrementing ...
            order++;
        }
    }
}
