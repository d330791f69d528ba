/*
 * Requires that, within a structure, either no member carries XmlOrderTraits or every member does,
 * each with a distinct order value. The TraitsAttachmentRestrictionValidator base is given
 * XmlOrderTraits, and its structure check runs first. The reference-model callback is left empty,
 * so the base handling of reference models does not run.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.ReferenceModel;
import com.amazon.coral.model.StructureModel;
import com.amazon.coral.model.XmlOrderTraits;

import java.util.HashSet;
import java.util.Set;

/**
 * Validator for XML Ordering traits.
 * The service should either:
 * <ul>
 * <li>Not specify an XmlOrder trait in any of the members of the structure
 * <li>Specify distinct orders for all members of the structure
 * </ul>
 *
 */
class XmlOrderTraitsValidator extends TraitsAttachmentRestrictionValidator {

    public XmlOrderTraitsValidator() {
        super(XmlOrderTraits.class);
    }

    /** {@inheritDoc} */
    @Override
    public void onStructureModel(StructureModel structureModel) {
        // Runs the base attachment check on the structure itself before the member checks below.
        super.onStructureModel(structureModel);
        
        int numberOfMembers = 0;
        int membersWithOrderTraits = 0;
        
        for (CharSequence memberName : structureModel.getMemberNames()) {
            ReferenceModel member = structureModel.getMemberModel(memberName);
            if (member.getTraits(XmlOrderTraits.class) != null) {
                membersWithOrderTraits++;
            }
            numberOfMembers++;
        }

        // Example: three members with orders on two gives a count of 2, which is neither 0 nor 3,
        // so the structure is rejected. A structure with no members passes because both counts are
        // 0.
        if (membersWithOrderTraits != 0 && membersWithOrderTraits != numberOfMembers) {
            throw new ModelValidationException("Structure " + structureModel + " has partially "
                    + "specified XmlOrder traits.  Structures must either specify no XmlOrder "
                    + "traits or specify them for all members");
        }

        Set<Integer> usedOrderValues = new HashSet<>();
        for (CharSequence memberName : structureModel.getMemberNames()) {
            ReferenceModel member = structureModel.getMemberModel(memberName);
            XmlOrderTraits t = member.getTraits(XmlOrderTraits.class);
            // Set.add returns false for an order value already seen, so two members with order 1
            // fail here even when every member has an order.
            if (t != null && !usedOrderValues.add(t.getOrder())) {
                throw new ModelValidationException("Structure " + structureModel + " has multiple "
                        + "members containing an XmlOrder trait with order = " + t.getOrder());
            }
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void onReferenceModel(ReferenceModel referenceModel) {
    }
    
}
