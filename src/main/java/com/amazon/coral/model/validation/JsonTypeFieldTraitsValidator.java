/*
 * Checks where the JSON type field of an inheritance tree is declared and that no structure's
 * members clash with it. A root structure, one whose parent is Id.NONE, must carry
 * JsonTypeFieldTraits whose name uses only letters, digits, underscores or hyphens, and a non-root
 * structure must not carry it. A non-root structure walks its parent chain through the index up to
 * the root and checks its own members against the root's type field, using the same JSON-name
 * comparison as JsonNameTraitsValidator.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.JsonTypeFieldTraits;
import com.amazon.coral.model.Model.Id;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.StructureModel;

import java.util.regex.Pattern;

/**
 * A validator for {@link JsonTypeFieldTraits}.
 *
 */
public class JsonTypeFieldTraitsValidator extends TraitsAttachmentRestrictionValidator {

    private final ModelIndex index;
    /**
     * matches() requires the whole name to fit, so an empty name or one with a dot or a space
     * fails.
     */
    private static final Pattern validName = Pattern.compile("[a-zA-Z_\\d\\-]+");

    /**
     * @param index
     *            of the model to check.
     */
    public JsonTypeFieldTraitsValidator(ModelIndex index) {
        super(JsonTypeFieldTraits.class);

        if (index == null) {
            throw new IllegalArgumentException();
        }

        this.index = index;
    }

    @Override
    public void onStructureModel(StructureModel model) {
        final JsonTypeFieldTraits cft = model.getTraits(JsonTypeFieldTraits.class);
        final Id parentId = model.getParent();
        final boolean isInheritanceRoot = Id.NONE.equals(parentId);
        if (isInheritanceRoot) {
            if (cft == null) {
                throw new ModelValidationException("The JsonTypeField trait must be attached to "
                        + "structures at the root of an inheritance tree, but it was not attached to "
                        + model.getId().getName());
            }

            final String name = cft.getTypeField();

            if (!validName.matcher(name).matches()) {
                throw new ModelValidationException("Invalid JsonTypeField \"" + name + "\" at " + cft.getSource());
            }

            // hasConflictingField compares against each member's JSON name, falling back to the
            // member name when the member has no JsonNameTraits.
            if (JsonNameTraitsValidator.hasConflictingField(name, model)) {
                throw new ModelValidationException("JsonTypeField \"" + name
                        + "\" conflicts with a member of " + model);
            }
        } else {
            if (cft != null) {
                throw new ModelValidationException("The JsonTypeField trait can only be attached to a "
                        + "structure at the root of an inheritance tree, but it was "
                        + "attached to " + model.getId().getName() + " with parent "
                        + parentId.getName());
            }

            //find the relevant TypeField for this object
            StructureModel parent = model;
            // Climbs one parent at a time, casting each to StructureModel, until it reaches a
            // structure with no parent; e.g. for C→B→A it ends at A.
            while(!Id.NONE.equals(parent.getParent())) {
              parent = (StructureModel) index.getModel(parent.getParent());
            }

            final JsonTypeFieldTraits rootTraits = parent.getTraits(JsonTypeFieldTraits.class);
            final String name = rootTraits.getTypeField();

            //no member may conflict with the typeField of the root structure.
            if (JsonNameTraitsValidator.hasConflictingField(name, model)) {
                throw new ModelValidationException(model + "'s " + name
                        + " field conflicts with the type field of the root structure, " + parent);
            }
        }
    }

}
