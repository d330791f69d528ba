package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.EnumTraits;
import com.amazon.coral.model.LengthTraits;
import com.amazon.coral.model.ListModel;
import com.amazon.coral.model.MapModel;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.PatternTraits;
import com.amazon.coral.model.RangeTraits;
import com.amazon.coral.model.RequiredTraits;
import com.amazon.coral.model.Traits;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The validation traits are : {@link LengthTraits}, {@link PatternTraits}, {@link RequiredTraits}, {@link RangeTraits},
 * {@link EnumTraits}.
 * This visitor warns if any of these traits have been attached to members of a list model or map model.
 * These traits can be attached to members of collections and legal WSDL 
 * allows it, but it's too confusing to the developer to understand this context 
 * for these traits.
 *
 */
public class ValidationTraitsValidator extends AbstractModelVisitor {

    /**
     * Trait types that are reported when found on a list member, a map key or value, or on the
     * model such a member refers to.
     */
    private static List<Class<? extends Traits>>
        ILLEGAL_COLLECTION_MEMBER_TRAITS = new ArrayList<Class<? extends Traits>>() {
            {
                add(LengthTraits.class);
                add(PatternTraits.class);
                add(RangeTraits.class);
                add(RequiredTraits.class);
                add(EnumTraits.class);
            }
        };

    private final Log log = LogFactory.getLog(ValidationTraitsValidator.class);
    /**
     * Counts every offending trait, not every offending model: a member carrying both Length and
     * Pattern traits adds two.
     */
    private int numErrors = 0;
    private final ModelIndex index;

    /**
     * Create a {@code ValidationTraitsValidator} using the 
     * given ModelIndex to resolve reference models. 
     * @param index The model index used to resolve reference models.
     * Cannot be {@code null}.
     * @throws IllegalArgumentException if index is {@code null}.
     */
    public ValidationTraitsValidator(ModelIndex index) {
        // Null is rejected up front because every visit resolves member targets through this
        // index.
        if (index == null) {
            throw new IllegalArgumentException();
        }
        this.index = index;
    }

    /** {@inheritDoc} */
    @Override
    public void onListModel(ListModel listModel) {
        // Both the member reference and the model it points at are checked, so a trait attached to
        // either one is reported.
        Model memberModel = index.getModel(listModel.getMemberModel().getTarget());
        validateMemberModel(listModel.getMemberModel(), listModel.getId());
        validateMemberModel(memberModel, listModel.getId());
    }

    /** {@inheritDoc} */
    @Override
    public void onMapModel(MapModel mapModel) {
        // Keys and values are handled alike: up to four models are checked per map, each against
        // all five trait types.
        Model keyModel = index.getModel(mapModel.getKeyModel().getTarget());
        Model valueModel = index.getModel(mapModel.getValueModel().getTarget());
        validateMemberModel(mapModel.getKeyModel(), mapModel.getId());
        validateMemberModel(mapModel.getValueModel(), mapModel.getId());
        validateMemberModel(keyModel, mapModel.getId());
        validateMemberModel(valueModel, mapModel.getId());
    }


    /**
     * Only warns and counts; it never throws, so visiting continues past offending members.
     */
    private void validateMemberModel(Model model, Model.Id parentModelId) {
        for (Class<? extends Traits> traitClass : ILLEGAL_COLLECTION_MEMBER_TRAITS) {
            Traits traits = model.getTraits(traitClass);
            if (traits != null) {
                addError(traits, model.getId(), parentModelId);
            }
        }
    }

    private void addError(Traits trait, Model.Id id, Model.Id parentModelId) {
        if (trait == null) {
            throw new IllegalArgumentException();
        }
        log.warn(trait.getTraitsType().getSimpleName()
                 + " traits cannot be attached directly to members of Lists or Maps."
                 +"  You will need to write code to perform this validation yourself."
                 + "  This validation rule will still appear in your generated WSDL file."
                 + "  Invalid model is " + id
                 + " which is a member of "
                 + " model " + parentModelId);
        numErrors++;
    }

    /**
     * Returns the number of errors.
     * @return The number of errors.
     */
    protected int getNumErrors() {
        return numErrors;
    }
    
}
