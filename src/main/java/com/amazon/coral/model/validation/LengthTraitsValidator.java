/*
 * Checks LengthTraits bounds on list, map and string models, the three kinds this class handles; a
 * model without the trait passes.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.LengthTraits;
import com.amazon.coral.model.ListModel;
import com.amazon.coral.model.MapModel;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.StringModel;

/**
 * A validator for {@link LengthTraits}. Ensures that:
 * <ul>
 * <li>min &lt;= max</li>
 * <li>min &gt;= 0</li>
 * <li>max &gt;= 0</li>
 * </ul>
 *
 */
class LengthTraitsValidator extends TraitsAttachmentRestrictionValidator {

    public LengthTraitsValidator() {
        super(LengthTraits.class);
    }

    @Override
    public void onListModel(final ListModel listModel) {
        validate(listModel);
    }

    @Override
    public void onMapModel(final MapModel mapModel) {
        validate(mapModel);
    }

    @Override
    public void onStringModel(final StringModel stringModel) {
        validate(stringModel);
    }

    /**
     * The checks run as negative min, then negative max, then min above max, so min -1 with max -5
     * reports the negative min.
     */
    private void validate(final Model model) {
        final LengthTraits traits = model.getTraits(LengthTraits.class);
        if (traits != null) {
            final Integer minLength = traits.getMinLength();
            final Integer maxLength = traits.getMaxLength();

            if (minLength < 0) {
                throw new ModelValidationException("Length traits error: min value cannot be negative for model: "
                        + model);
            }

            // A null maxLength means no upper bound and skips both checks that use it.
            if (maxLength != null  && maxLength < 0) {
                throw new ModelValidationException("Length traits error: max value cannot be negative for model: "
                        + model);
            }

            // Equal bounds pass, e.g. min 3 with max 3, while min 5 with max 3 throws.
            if (maxLength != null && minLength > maxLength) {
                throw new ModelValidationException("Length traits error: min value cannot be greater than max "
                        + "value: Min(" + minLength + "), Max(" + maxLength + ") for model: " + model);
            }
        }
    }
}
