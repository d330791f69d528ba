package com.amazon.coral.model.validation;

import com.amazon.coral.model.JsonNameTraits;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.Model.Id;
import com.amazon.coral.model.ReferenceModel;
import com.amazon.coral.model.StructureModel;
import com.amazon.coral.util.JsonUtils;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A validator for {@link JsonNameTraits}. Ensures that:
 * <ul>
 * <li>All members of an StructureModel have unique json names.</li>
 * <li>The json name does not conflict with a field of a parent structure.</li>
 * <li>The Json name trait doesn't contain special JSON characters</li>
 * </ul>
 * It warns when the trait is bound to anything other than an immediate member of a StructureModel.
 *
 */
class JsonNameTraitsValidator extends TraitsAttachmentRestrictionValidator {
    private static final Log log = LogFactory.getLog(JsonNameTraitsValidator.class);
    private final ReferenceModelIndex index;

    /**
     * Creates a validator for {@link JsonNameTraits}.
     *
     * @param index
     *            contains references to models required for validation.
     * @throws IllegalArgumentException
     *             if index is <code>null</code>.
     */
    public JsonNameTraitsValidator(final ReferenceModelIndex index) {
        super(JsonNameTraits.class);

        if (index == null) {
            throw new IllegalArgumentException();
        }

        this.index = index;
    }

    /**
     * Every member must carry JsonNameTraits. Its name must be unique within this structure, must
     * differ from every ancestor's field names, and must contain no characters JsonUtils reports.
     */
    @Override
    public void onStructureModel(StructureModel model) {
        Set<CharSequence> jsonMemberNames = new HashSet<CharSequence>();

        for (final CharSequence memberName : model.getMemberNames()) {
            final Model reference = model.getMemberModel(memberName);
            final JsonNameTraits traits = reference.getTraits(JsonNameTraits.class);
            if (traits == null) {
                throw new ModelValidationException(reference + " requires a json name trait");
            }

            final String name = traits.getName();
            // Compared only against names already accepted. A name is added last, after all its
            // checks pass.
            if (jsonMemberNames.contains(name)) {
                throw new ModelValidationException(model
                        + " has more than one field with the json name \"" + name + "\"");
            }

            StructureModel parent;
            // Walks parent links until Id.NONE. Every parent is assumed to be a StructureModel.
            for (StructureModel child = model; !Id.NONE.equals(child.getParent()); child = parent) {
                parent = (StructureModel) index.getModel(child.getParent());
                // Ancestor fields are compared by json name, or by member name where an ancestor
                // member has no trait.
                if (hasConflictingField(name, parent)) {
                    throw new ModelValidationException("JsonName \"" + name + "\" on " + model
                            + " conflicts with a field on  parent structure " + parent);
                }
            }

            final JsonNameTraits jsonTraits = reference.getTraits(JsonNameTraits.class);

            final Set<Character> invalidChars = JsonUtils.getInvalidChars(name);
            // Any reported character fails, and the message lists them all.
            if (invalidChars.size() > 0) {
                throw new ModelValidationException("JsonName \"" + name + "\" at "
                        + jsonTraits.getSource()
                        + " contains illegal characters: " + invalidChars);
            }
            jsonMemberNames.add(name);
        }
    }

    @Override
    public void onReferenceModel(final ReferenceModel reference) {
        final Model owner = index.getOwner(reference);
        // Only references outside a structure are warned about. References without the trait
        // produce nothing.
        if (!(owner instanceof StructureModel)) {
            // Only warn here rather than failing validation.
            final JsonNameTraits jnt = reference.getTraits(JsonNameTraits.class);
            // The isWarnEnabled check skips building the message when warnings are off.
            if (jnt != null && log.isWarnEnabled()) {
                log.warn("JsonName traits may only be attached to structure members, but "
                        + jnt.getName() + " was attached to " + reference
                        + " on " + owner + ". "
                        + "If you did not explicitly add this json name trait in your model,"
                        + " rebuilding your model package should remove this warning.");
            }
        }
    }

    /**
     * Checks if the provided json name is equal to any json name in the
     * provided structure.
     *
     * @param name The json name to check for.
     * @param model The structure model to check.
     * @return <code>true</code> if provided name is equal to any json name in
     * the given structure model
     */
    static boolean hasConflictingField(String name, StructureModel model) {
        for (final CharSequence memberName : model.getMemberNames()) {
            CharSequence jsonName = memberName;

            final ReferenceModel reference = model.getMemberModel(memberName);

            final JsonNameTraits traits = reference.getTraits(JsonNameTraits.class);
            if (traits != null) {
                jsonName = traits.getName();
            }
            //return true if the json names are equal
            if (name.contentEquals(jsonName)) {
                return true;
            }
        }
        return false;
    }

}
