package com.amazon.coral.model.validation;

import com.amazon.coral.model.HttpStatusTraits;
import com.amazon.coral.model.IntegerModel;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.ReferenceModel;
import com.amazon.coral.model.StructureModel;

/**
 * A validator for the {@link HttpStatusTraits}.
 * Ensures that:
 * <ul>
 * <li>There is no more than one HttpStatusTraits bound to a member of any given StructureModel.</li>
 * <li>That HttpStatusTraits is only ever bound to IntegerModel members.</li>
 * </ul>
 *
 */
class HttpStatusTraitsValidator extends ReferenceTraitsAttachmentRestrictionValidator {
    /**
     * The same index given to the superclass, kept here to resolve the target of each member
     * reference.
     */
    private final ModelIndex index;

    /**
     * Construct a validator for {@link HttpStatusTraits}.
     *
     * @param referenceIndex The index to use for resolving the ModelIDs of the members of structures.
     */
    public HttpStatusTraitsValidator(final ReferenceModelIndex referenceIndex) {
        super(HttpStatusTraits.class, referenceIndex);
        this.index = referenceIndex;
    }

    @Override
    public void onStructureMemberReferenceModel(final ReferenceModel model, final StructureModel owner) {
        final HttpStatusTraits traits = model.getTraits(HttpStatusTraits.class);

        if (traits != null) {
            // Require targeting IntegerModel
            final Model targetModel = index.getModel(model.getTarget());
            if (!(targetModel instanceof IntegerModel)) {
                throw new ModelValidationException(
                        "HttpStatusTraits may only be bound to ReferenceModels which have IntegerModel targets.  Was bound to: "
                                + model);
            }

            // Every member carrying the trait scans all its siblings. With two marked members,
            // whichever is visited first reports the pair.
            for (final CharSequence memberName : owner.getMemberNames()) {
                final ReferenceModel memberRef = owner.getMemberModel(memberName);
                // Ignore the ReferenceModel we're currently validating
                if (!memberRef.equals(model)) {
                    // Check each other member for the traits instance
                    final HttpStatusTraits memberTraits = memberRef.getTraits(HttpStatusTraits.class);
                    // Presence alone is enough to fail. The sibling's trait values are never
                    // compared.
                    if (memberTraits != null) {
                        // Found it! It can only ever exist on one member
                        throw new ModelValidationException("More than one member of " + owner
                                + " had HttpStatusTraits attached: " + model + " and " + memberRef);
                    }
                }
            }
        }
    }
}
