package com.amazon.coral.model.validation;

import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.ModelIndexFactory;
import com.amazon.coral.model.ModelVisitor;

/**
 * Model index factory that fully validates the traits present on the 
 * models present in the Model index.
 *
 */
public class TraitsValidatingModelIndexFactory implements ModelIndexFactory {
    
    private ModelIndexFactory factory;
    
    /**
     * Create a new TraitsValidatingModelIndexFactory with the given backing factory.
     * @param factory Factory that generates the model indices
     */
    public TraitsValidatingModelIndexFactory(ModelIndexFactory factory) {
        // A null backing factory is rejected here so newModelIndex never has to check for it.
        if (factory == null) {
            throw new IllegalArgumentException();
        }
        this.factory = factory;
    }
    
    @Override
    public ModelIndex newModelIndex() {
        ModelIndex index = factory.newModelIndex();
        // Built over the index just created; some validators below take this wrapper instead of
        // the raw index.
        ReferenceModelIndex referenceIndex = new ReferenceModelIndex(index);
        // Validators are listed in the order they run, and each is handed the index before any
        // visiting starts.
        ModelVisitor[] validators = {
                // Validation specific to Avro Traits
                new AvroValidator(index),
                new ExceptionAncestryValidator(index),
                // Java Specific Traits Validation is here.
                new JavaTraitsValidator(),
                // XML Specific Traits Validation is here.
                new XmlNameTraitsValidator(),
                new XmlNamespaceTraitsValidator(),
                new XmlTraitsValidator(),
                new XmlArtificialTraitsValidator(),
                new XmlOrderTraitsValidator(),
                // Aws Specific Validation Traits
                new AwsErrorTraitsValidator(index),
                // Codigo Specific Validation Traits
                new CodigoChoiceTraitsValidator(),
                new CodigoLocationTraitsValidator(),
                new CodigoOperationTraitsValidator(),
                // Coral Standard Validation Traits
                new RequiredTraitsValidator(referenceIndex),
                new EnumTraitsValidator(),
                new ExceptionFaultTraitsValidator(),
                new PatternTraitsValidator(),
                new LengthTraitsValidator(),
                new RangeTraitsValidator(),
                // JSON Specific Traits Validation is here.
                new JsonNameTraitsValidator(referenceIndex),
                new JsonTypeFieldTraitsValidator(index),
                // Traits validation specific to HTTP
                new HttpTraitsValidator(index),
                new HttpHeaderTraitsValidator(referenceIndex),
                new HttpHeadersTraitsValidator(referenceIndex),
                new HttpLabelTraitsValidator(referenceIndex),
                new HttpPayloadTraitsValidator(referenceIndex),
                new HttpQueryStringTraitsValidator(referenceIndex),
                new HttpStatusTraitsValidator(referenceIndex),
                new IdempotentOperationTraitsValidator(),
                // Specific views validation traits
                new ViewTraitsValidator(index),
                // Sensitive traits validation
                new SensitiveTraitsValidator()
        };
        
        // Each validator walks the whole index before the next one starts. A validator that throws
        // stops the loop, so the index is returned only after every validator has finished without
        // throwing.
        for (ModelVisitor validator : validators) {
            index.accept(validator);
        }
        return index;
    }
}
