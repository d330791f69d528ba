package com.amazon.coral.model;

/**
 * Factory that defaults traits to the underlying {@link ModelIndex}.
 */
public class TraitsDefaultingModelIndexFactory implements ModelIndexFactory {
    private final ModelIndexFactory factory;

    /**
     * Constructs a TraitsDefaultingModelIndexFactory.
     *
     * @param factory {@link ModelIndexFactory} from which to construct traits
     *                defaulted {@link ModelIndex}s
     */
    public TraitsDefaultingModelIndexFactory(ModelIndexFactory factory) {
        // Rejected here, so a null factory fails at construction rather than on the first
        // newModelIndex.
        if (factory == null) {
            throw new IllegalArgumentException();
        }
        this.factory = factory;
    }

    @Override
    public ModelIndex newModelIndex() {
        // Defaults are attached to this same index, which is then returned. No copy is made.
        ModelIndex index = factory.newModelIndex();
        attachDefaultTraits(index);
        return index;
    }

    /**
     * Each pass visits the whole index and finishes before the next starts, so a defaulter can see
     * traits set by earlier passes. Changing the order can change the result.
     */
    private void attachDefaultTraits(ModelIndex index) {
        attachDefaultFaultTraits(index);
        attachDefaultHttpTraits(index);
        attachDefaultBsfTraits(index);
        attachDefaultJavaTraits(index);
        attachDefaultJavaNameTraits(index);
        attachDefaultAwsTraits(index);
        attachDefaultXmlTraits(index);
        attachDefaultXmlOrderTraits(index);
        attachDefaultJsonTraits(index);
    }

    /** Attaches a JavaTraitsDefaulter */
    private void attachDefaultJavaTraits(ModelIndex index) {
        ModelVisitor javaDefaulter = new JavaTraitsDefaulter(index);
        index.accept(javaDefaulter);
    }

    /** Attaches a JavaNameTraitsDefaulter */
    private void attachDefaultJavaNameTraits(ModelIndex index) {
        ModelVisitor javaDefaulter = new JavaNameTraitsDefaulter(index);
        index.accept(javaDefaulter);
    }

    /** Attaches XML defaults in the following order:
     *      1. XmlNameTraits
     *      2. XmlNamespaceTraits
     *      3. XmlArtificialTraits
     *      4. AwsXmlNameTraits
     *      5. XmlTraits
     */
    private void attachDefaultXmlTraits(ModelIndex index) {
        // XmlTraitsSynthesizer runs only after all four name and namespace defaulters have
        // finished.
        index.accept(new XmlNameTraitsDefaulter());
        index.accept(new XmlNamespaceTraitsDefaulter());
        index.accept(new XmlArtificialTraitsDefaulter());
        index.accept(new AwsXmlNameTraitsDefaulter());
        index.accept(new XmlTraitsSynthesizer());
    }

    /** Attaches a {@link XmlOrderTraitsDefaulter} */
    private void attachDefaultXmlOrderTraits(ModelIndex index) {
        index.accept(new XmlOrderTraitsDefaulter());
    }

    /** Attaches a {@link FaultTraitsDefaulter} */
    private void attachDefaultFaultTraits(ModelIndex index) {
        index.accept(new FaultTraitsDefaulter());
    }

    /** Attached a {@link AwsTraitsDefaulter} */
    private void attachDefaultAwsTraits(ModelIndex index) {
        index.accept(new AwsTraitsDefaulter(index));
    }

    /** Attaches a {@link BsfTraitsDefaulter} and a {@link BsfErrorTraitsDefaulter} */
    private void attachDefaultBsfTraits(ModelIndex index) {
        // Error defaults run after the general BSF defaults.
        index.accept(new BsfTraitsDefaulter(index));
        index.accept(new BsfErrorTraitsDefaulter(index));
    }

    /** Attaches a {@link HttpErrorTraitsDefaulter} */
    private void attachDefaultHttpTraits(ModelIndex index) {
        index.accept(new HttpErrorTraitsDefaulter(index));
    }

    /** Attaches respective {@link JsonTraitsDefaulter} */
    private void attachDefaultJsonTraits(ModelIndex index) {
        index.accept(new JsonTraitsDefaulter(index));
    }

    private void attachDefaultProtobufTraits(ModelIndex index) {
        index.accept(new ProtobufTraitsDefaulter(index));
    }

    private void attachDefaultThriftTraits(ModelIndex index) {
        index.accept(new ThriftTraitsDefaulter(index));
    }
}
