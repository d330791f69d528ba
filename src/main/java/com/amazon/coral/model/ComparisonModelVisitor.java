/*
 * Checks that a target model index matches a source index, model by model, and throws a
 * RuntimeException at the first difference. Each model callback funnels into onModel. onModel
 * looks the visited model up by id in the source index, then compares traits in both directions
 * through two ComparisonTraitsVisitor passes, and finally compares the whole models with equals.
 * The per-model checks prove that every visited model exists in the source, and onEnd proves the
 * reverse by looking up each source id in the index it receives, so that argument must be the
 * index whose models were visited. Mismatch messages carry both toString forms and XML renderings
 * of the differing parts.
 */
package com.amazon.coral.model;

import com.amazon.coral.model.xml.XmlModelGenerator;
import com.amazon.coral.model.xml.XmlTraitsGenerator;

/**
 * A model visitor that compares models in indexes.
 *
 * The visitor verifies that the target model contains all
 * models from the source model index, and that each of the corresponding
 * models in the target model index are equivalent.
 *
 *
 */
public class ComparisonModelVisitor implements ModelVisitor {
    // Private Data
    private final ModelIndex sourceIndex;

    /**
     * Creates a comparison model visitor.
     *
     * @param sourceIndex Index of models against which other
     *     model indexes will be compared. This reference is kept
     *     in memory for the lifetime of this visitor.
     */
    public ComparisonModelVisitor(final ModelIndex sourceIndex) {
        // A null index is rejected at construction, so every later lookup in onModel and onEnd has
        // an index to query.
        if (sourceIndex == null) {
            throw new IllegalArgumentException();
        }

        // This is the only state kept, and no callback writes to it, so each check depends only on
        // the visited model, this index and the index passed to onEnd.
        this.sourceIndex = sourceIndex;
    }

    // Implementation of ModelVisitor

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBegin(ModelIndex index) {
        // Nothing needs preparing: all checking happens per model and in onEnd.
        return;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBigDecimalModel(BigDecimalModel bigDecimalModel) {
        // Every model callback, scalar or composite, delegates unchanged to onModel, so all kinds
        // share one comparison rule.
        onModel(bigDecimalModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBigIntegerModel(BigIntegerModel bigIntegerModel) {
        onModel(bigIntegerModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBooleanModel(BooleanModel booleanModel) {
        onModel(booleanModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onByteModel(ByteModel byteModel) {
        onModel(byteModel);
    }

    /**
     * Blob and timestamp models follow the same single path into onModel.
     */
    @Override
    public void onBlobModel(com.amazon.coral.model.BlobModel blobModel) {
        onModel(blobModel);
    }

    @Override
    public void onTimestampModel(com.amazon.coral.model.TimestampModel calendarModel) {
        onModel(calendarModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCharacterModel(CharacterModel characterModel) {
        onModel(characterModel);
    }

    /**
     * {@inheritDoc}
     */
    public void onDoubleModel(DoubleModel doubleModel) {
        onModel(doubleModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEnvelopeModel(EnvelopeModel envelopeModel) {
        // Envelope models are compared like any other kind, by id, traits and equals.
        onModel(envelopeModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFloatModel(FloatModel floatModel) {
        onModel(floatModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onIntegerModel(IntegerModel integerModel) {
        onModel(integerModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onListModel(ListModel listModel) {
        onModel(listModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLongModel(LongModel longModel) {
        onModel(longModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMapModel(MapModel mapModel) {
        onModel(mapModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onOperationModel(OperationModel operationModel) {
        onModel(operationModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReferenceModel(ReferenceModel referenceModel) {
        // Reference models are checked in their own right rather than skipped, so a missing or
        // differing reference fails the comparison too.
        onModel(referenceModel);
    }

    /**
     * {@inheritDoc}
     */
    public void onServiceModel(ServiceModel serviceModel) {
        onModel(serviceModel);
    }

    /**
     * {@inheritDoc}
     */
    public void onShortModel(ShortModel shortModel) {
        onModel(shortModel);
    }

    /**
     * {@inheritDoc}
     */
    public void onStringModel(StringModel stringModel) {
        onModel(stringModel);
    }

    /**
     * {@inheritDoc}
     */
    public void onStructureModel(StructureModel structureModel) {
        onModel(structureModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEnd(ModelIndex index) {
        // This closes the other half of the set comparison: with source ids {A, B} and target ids
        // {A}, onModel for A passes, then this loop finds B missing and throws.
        for (final Model.Id id : sourceIndex.getModels()) {
            // This ensures that model indexes contain equivalent
            // elements, even if the order differs.
            if (index.getModel(id) == null) {
                throw new RuntimeException("Target index did not contain " + id);
            }
        }
    }

    // Private Helper Methods

    private void onModel(Model model) {
        // Verify that the equivalent source model exists.
        Model sourceModel = sourceIndex.getModel(model.getId());

        if (sourceModel == null) {
            // A target model with no counterpart in the source aborts the whole comparison at
            // once, and later models are not checked.
            throw new RuntimeException("Source index did not contain " + model);
        }

        // To check if all the traits in source model are present in the target model and to ensure that they match
        model.accept(new ComparisonTraitsVisitor(sourceModel, model, false));

        // To check if all the traits in target model are present in the source model and to ensure that they match
        // This is to ensure only that we don't miss the case where a trait which is present only in the target model is missed from the first check
        sourceModel.accept(new ComparisonTraitsVisitor(model, sourceModel, true));

        // This runs only after both traits passes succeed, so a trait difference is reported by
        // the more specific traits message rather than by this general one.
        if (!sourceModel.equals(model)) {
            StringBuilder sourceXml = new StringBuilder();
            StringBuilder targetXml = new StringBuilder();
            // XML is rendered only on this failure path, for the error message, so passing
            // comparisons pay no rendering cost.
            sourceModel.accept(new XmlModelGenerator(sourceXml, false));
            model.accept(new XmlModelGenerator(targetXml, false));

            // Found inequality; can abort.
            throw new RuntimeException("Models don't match: \n"
                    + "source-model: " + sourceModel + "\n"
                    + " target-model: " + model + "\n"
                    + "source-xml:\n" + sourceXml + "\n"
                    + "target-xml:\n" + targetXml);
        }
    }

    /**
     * Walks the traits of the model that accept is called on, held as targetModel, and checks that
     * sourceModel holds an equal trait of the same type. onModel runs it twice with the two models
     * swapped, so a trait present on only one side is caught whichever side it is on.
     */
    private static class ComparisonTraitsVisitor implements TraitsVisitor {
        // reverseSourceTarget is used to generate helpful error message in the case when we are checking that
        // the target model contains all traits in the source
        private final Model sourceModel;
        /**
         * The model whose traits are being visited; in both passes it is the receiver of accept.
         */
        private final Model targetModel;
        /**
         * True in the second pass, where the fields hold the real target as sourceModel and the
         * real source as targetModel; it restores the words 'source' and 'target' in messages.
         */
        private final boolean reverseSourceTarget;

        public ComparisonTraitsVisitor(final Model sourceModel, final Model targetModel, boolean reverseSourceTarget) {
            // Both models are required because onTraits reads sourceModel for lookups and
            // targetModel for messages and XML.
            if (sourceModel == null) {
                throw new IllegalArgumentException();
            }

            if (targetModel == null) {
                throw new IllegalArgumentException();
            }

            this.sourceModel = sourceModel;
            this.targetModel = targetModel;
            this.reverseSourceTarget = reverseSourceTarget;
        }

        /**
         * Each traits callback only forwards to onTraits; a new TraitsVisitor method would need
         * the same one-line forwarding to take part in the comparison.
         */
        @Override
        public void onAwsQueryErrorTraits(AwsQueryErrorTraits awsQueryErrorTraits) {
            onTraits(awsQueryErrorTraits);
        }

        @Override
        public void onProtobufIndexTraits(ProtobufIndexTraits t) {
            onTraits(t);
        }

        @Override
        public void onProtobufTraits(ProtobufTraits t) {
            onTraits(t);
        }

        @Override
        public void onThriftIndexTraits(ThriftIndexTraits t) {
            onTraits(t);
        }

        @Override
        public void onThriftTraits(ThriftTraits t) {
            onTraits(t);
        }

        @Override
        public void onAvroTraits(AvroTraits t) {
            onTraits(t);
        }

        @Override
        public void onAvroIndexTraits(AvroIndexTraits t) {
            onTraits(t);
        }

        @Override
        public void onAvroMessageTraits(AvroMessageTraits t) {
            onTraits(t);
        }

        @Override
        public void onAwsXsdHiddenTraits(AwsXsdHiddenTraits awsXsdHiddenTraits) {
            onTraits(awsXsdHiddenTraits);
        }

        @Override
        public void onAwsSoap11ErrorTraits(AwsSoap11ErrorTraits awsSoap11ErrorTraits) {
            onTraits(awsSoap11ErrorTraits);
        }

        @Override
        public void onAwsSoap12ErrorTraits(AwsSoap12ErrorTraits awsSoap12ErrorTraits) {
            onTraits(awsSoap12ErrorTraits);
        }

        @Override
        public void onBoxTraits(BoxTraits boxTraits) {
            onTraits(boxTraits);
        }

        @Override
        public void onBsfErrorTraits(BsfErrorTraits bsfErrorTraits) {
            onTraits(bsfErrorTraits);
        }

        @Override
        public void onBsfTraits(BsfTraits bsfTraits) {
            onTraits(bsfTraits);
        }

        @Override
        public void onBsfNameTraits(BsfNameTraits bsfNameTraits) {
            onTraits(bsfNameTraits);
        }

        @Override
        public void onCodigoNameTraits(CodigoNameTraits codigoNameTraits) {
            // Name traits, including those added by defaulting, are compared the same way as any
            // hand-written trait.
            onTraits(codigoNameTraits);
        }

        @Override
        public void onCodigoLocationTraits(CodigoLocationTraits codigoLocationTraits) {
            onTraits(codigoLocationTraits);
        }

        @Override
        public void onCodigoDirTraits(CodigoDirTraits codigoDirTraits) {
            onTraits(codigoDirTraits);
        }

        @Override
        public void onCodigoFileTraits(CodigoFileTraits codigoFileTraits) {
            onTraits(codigoFileTraits);
        }

        /**
         * Same forwarding as the other callbacks, written on one line.
         */
        @Override public void onCodigoChoiceTraits(CodigoChoiceTraits codigoChoiceTraits) { onTraits(codigoChoiceTraits); }

        @Override
        public void onCodigoOperationTraits(CodigoOperationTraits codigoOperationTraits) {
            onTraits(codigoOperationTraits);
        }

        @Override
        public void onCodigoOrderDocumentTraits(CodigoOrderDocumentTraits codigoOrderDocumentTraits) {
            onTraits(codigoOrderDocumentTraits);
        }

        @Override
        public void onDeprecatedTraits(DeprecatedTraits deprecatedTraits) {
            onTraits(deprecatedTraits);
        }

        @Override
        public void onDocumentationTraits(DocumentationTraits documentationTraits) {
            onTraits(documentationTraits);
        }

        @Override
        public void onEncryptionTraits(EncryptionTraits encryptionTraits) {
            onTraits(encryptionTraits);
        }

        @Override
        public void onEnumTraits(EnumTraits enumTraits) {
            onTraits(enumTraits);
        }

        @Override
        public void onEnumJavaTraits(EnumJavaTraits t) {
            onTraits(t);
        }

        @Override
        public void onExceptionTraits(ExceptionTraits exceptionTraits) {
            onTraits(exceptionTraits);
        }

        @Override
        public void onFaultTraits(FaultTraits faultTraits) {
            onTraits(faultTraits);
        }

        @Override
        public void onXmlFlattenedTraits(XmlFlattenedTraits t) {
            onTraits(t);
        }

        @Override
        public void onHttpErrorTraits(HttpErrorTraits httpErrorTraits) {
            onTraits(httpErrorTraits);
        }

        @Override
        public void onHttpHeaderTraits(HttpHeaderTraits httpHeaderTraits) {
            // Header traits and the plural headers traits are separate types, so each is looked up
            // and compared on its own.
            onTraits(httpHeaderTraits);
        }

        @Override
        public void onHttpHeadersTraits(HttpHeadersTraits httpHeadersTraits) {
            onTraits(httpHeadersTraits);
        }

        @Override
        public void onHttpLabelTraits(HttpLabelTraits httpLabelTraits) {
            onTraits(httpLabelTraits);
        }

        @Override
        public void onHttpPayloadTraits(HttpPayloadTraits httpPayloadTraits) {
            onTraits(httpPayloadTraits);
        }

        @Override
        public void onHttpQueryStringTraits(HttpQueryStringTraits httpQueryStringTraits) {
            onTraits(httpQueryStringTraits);
        }

        @Override
        public void onHttpStatusTraits(HttpStatusTraits httpStatusTraits) {
            onTraits(httpStatusTraits);
        }

        @Override
        public void onHttpTraits(HttpTraits httpTraits) {
            onTraits(httpTraits);
        }

        @Override
        public void onHttpUriTraits(HttpUriTraits httpUriTraits) {
            onTraits(httpUriTraits);
        }

        @Override
        public void onIdempotentTraits(IdempotentTraits t) {
            onTraits(t);
        }

        @Override
        public void onJavaTraits(JavaTraits javaTraits) {
            onTraits(javaTraits);
        }

        @Override
        public void onJavaNameTraits(JavaNameTraits javaNameTraits) {
            onTraits(javaNameTraits);
        }

        @Override
        public void onJsonTraits(JsonTraits jsonTraits) {
            onTraits(jsonTraits);
        }

        @Override
        public void onJsonNameTraits(JsonNameTraits jsonNameTraits) {
            onTraits(jsonNameTraits);
        }

        @Override
        public void onJsonTypeFieldTraits(JsonTypeFieldTraits jsonTypeFieldTraits) {
            onTraits(jsonTypeFieldTraits);
        }

        @Override
        public void onLengthTraits(LengthTraits lengthTraits) {
            onTraits(lengthTraits);
        }

        @Override
        public void onPatternTraits(PatternTraits patternTraits) {
            onTraits(patternTraits);
        }

        @Override
        public void onRangeTraits(RangeTraits rangeTraits) {
            onTraits(rangeTraits);
        }

        @Override
        public void onRequiredTraits(RequiredTraits requiredTraits) {
            onTraits(requiredTraits);
        }

        @Override
        public void onSensitiveTraits(SensitiveTraits sensitiveTraits) {
            onTraits(sensitiveTraits);
        }

        @Override
        public void onStreamTraits(StreamTraits streamTraits) {
            onTraits(streamTraits);
        }

        @Override
        public void onSyntheticTraits(SyntheticTraits syntheticTraits) {
            onTraits(syntheticTraits);
        }

        @Override
        public void onWrapperTraits(WrapperTraits unwrappingTraits) {
            onTraits(unwrappingTraits);
        }

        @Override
        public void onXmlArtificialTraits(XmlArtificialTraits xmlArtificialTraits) {
            onTraits(xmlArtificialTraits);
        }

        @Override
        public void onXmlNameTraits(XmlNameTraits xmlNameTraits) {
            onTraits(xmlNameTraits);
        }

        @Override
        public void onXmlNamespaceTraits(XmlNamespaceTraits xmlNamespaceTraits) {
            onTraits(xmlNamespaceTraits);
        }

        @Override
        public void onXmlOrderTraits(XmlOrderTraits xmlOrderTraits) {
            onTraits(xmlOrderTraits);
        }

        @Override
        public void onXmlTraits(XmlTraits xmlTraits) {
            onTraits(xmlTraits);
        }

        @Override
        public void onViewTraits(ViewTraits viewTraits) {
            // Like every callback above it, this sends the traits through the single
            // lookup-and-equals check.
            onTraits(viewTraits);
        }

        private void onTraits(Traits traits) {
            // The counterpart is found by getTraitsType, so traits match by their declared traits
            // type rather than by implementation class.
            Traits sourceTraits = sourceModel.getTraits(traits.getTraitsType());
            if (sourceTraits == null) {
                // In the first pass the visited model is the real target, so a missing counterpart
                // reads 'Traits found on target model but not on source model'; the second pass
                // produces the opposite wording.
                String sourceName = "";
                if (this.reverseSourceTarget) {
                    sourceName = "target";
                } else {
                    sourceName = "source";
                }

                String s = "";
                if (this.reverseSourceTarget) {
                    s = "source";
                } else {
                    s = "target";
                }
                // The model printed is targetModel, the one that actually carries the unmatched
                // trait.
                throw new RuntimeException("Traits found on " + s + " model but not on " + sourceName + " model. Traits: " + traits + " Model: " + targetModel);
            }
            // Equality is checked only once the type is present on both sides; a difference aborts
            // with both traits and their XML forms.
            if (!sourceTraits.equals(traits)) {
                StringBuilder sourceXml = new StringBuilder();
                StringBuilder targetXml = new StringBuilder();
                if (this.reverseSourceTarget) {
                    // Swaps the local values in the reverse pass, so the source-traits and
                    // target-traits labels below name the traits from the real source and target
                    // models.
                    Traits tmp = sourceTraits;
                    sourceTraits = traits;
                    traits = tmp;
                }
                // Each XmlTraitsGenerator gets its own builder and a model alongside the traits;
                // rendering happens only on this failure path.
                sourceTraits.accept(new XmlTraitsGenerator(sourceXml, sourceModel));
                traits.accept(new XmlTraitsGenerator(targetXml, targetModel));

                // Found inequality; can abort.
                throw new RuntimeException("Traits mismatch for model: "
                        + targetModel
                        + ", traitsType: "
                        + traits.getTraitsType()
                        + "\n"
                        + "source-traits: " + sourceTraits + "\n"
                        + "target-traits: " + traits + "\n"
                        + "source-xml:\n" + sourceXml + "\n"
                        + "target-xml:\n" + targetXml);
            }
        }
    }
}
