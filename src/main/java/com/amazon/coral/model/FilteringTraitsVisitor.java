/*
 * Passes traits on to another visitor unless a filter claims them, so a consumer sees only the
 * traits the filter lets through. Each on-method follows the same two steps: it asks the filter
 * about the traits object it was handed, and only when the filter answers false does it call the
 * method of the same name on the delegate. A true answer drops the traits silently, and nothing is
 * recorded or returned. The only state is the two final references fixed by the constructor, so
 * the visitor needs no call order and keeps nothing between visits.
 */
package com.amazon.coral.model;

/**
 * A visitor that filters out traits matched by another traits filter.
 */
public class FilteringTraitsVisitor implements TraitsVisitor {
    /**
     * Decides what is dropped: a true result from filter(traits) means the traits object never
     * reaches the delegate. It is asked once per visit call, with the very object being visited.
     */
    private final TraitsFilter filter;
    /**
     * Receives every traits object the filter does not claim, through the on-method matching the
     * one that was called here, so the trait kind is kept. It may itself be another
     * FilteringTraitsVisitor; in that chain a trait is dropped if any filter in it returns true.
     */
    private final TraitsVisitor delegate;

    /**
     * Constructs a filtering visitor.
     *
     * @param filter A traits filter.
     * @param delegate The visitor that receives traits not matched by the
     *        filter.
     */
    public FilteringTraitsVisitor(TraitsFilter filter, TraitsVisitor delegate) {
        // Rejecting nulls here makes a bad setup fail when the visitor is built, rather than as a
        // NullPointerException on the first visit.
        if (filter == null) throw new IllegalArgumentException();
        if (delegate == null) throw new IllegalArgumentException();

        // Both references are final and assigned once, so one instance can be reused for any
        // number of visits and always keeps the same filter and delegate.
        this.filter = filter;
        this.delegate = delegate;
    }

    @Override
    public void onAvroIndexTraits(AvroIndexTraits traits) {
        // The core rule, repeated in every method below: a false result forwards and a true result
        // drops. For example, with a filter that returns true only for DocumentationTraits,
        // onDocumentationTraits(d) ends here and does nothing, while onJavaTraits(j) gets false
        // and reaches delegate.onJavaTraits(j).
        if (!this.filter.filter(traits))
            this.delegate.onAvroIndexTraits(traits);
    }

    @Override
    public void onProtobufIndexTraits(ProtobufIndexTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onProtobufIndexTraits(traits);
    }

    @Override
    public void onProtobufTraits(ProtobufTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onProtobufTraits(traits);
    }

    @Override
    public void onThriftIndexTraits(ThriftIndexTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onThriftIndexTraits(traits);
    }

    @Override
    public void onThriftTraits(ThriftTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onThriftTraits(traits);
    }

    @Override
    public void onAvroMessageTraits(AvroMessageTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onAvroMessageTraits(traits);
    }

    @Override
    public void onAvroTraits(AvroTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onAvroTraits(traits);
    }

    @Override
    public void onAwsQueryErrorTraits(AwsQueryErrorTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onAwsQueryErrorTraits(traits);
    }

    /**
     * With a filter that matches these traits, the delegate sees a model as though it had no
     * documentation traits at all.
     */
    @Override
    public void onDocumentationTraits(DocumentationTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onDocumentationTraits(traits);
    }

    @Override
    public void onBoxTraits(BoxTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onBoxTraits(traits);
    }

    @Override
    public void onBsfTraits(BsfTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onBsfTraits(traits);
    }

    @Override
    public void onXmlFlattenedTraits(XmlFlattenedTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onXmlFlattenedTraits(traits);
    }

    @Override
    public void onXmlNameTraits(XmlNameTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onXmlNameTraits(traits);
    }

    @Override
    public void onXmlNamespaceTraits(XmlNamespaceTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onXmlNamespaceTraits(traits);
    }

    @Override
    public void onXmlTraits(XmlTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onXmlTraits(traits);
    }

    @Override
    public void onXmlOrderTraits(XmlOrderTraits traits) {
        // This method reads the same two fields without the this. prefix, which has the same
        // effect as the form used everywhere else.
        if (!filter.filter(traits))
            delegate.onXmlOrderTraits(traits);
    }

    @Override
    public void onXmlArtificialTraits(XmlArtificialTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onXmlArtificialTraits(traits);
    }

    @Override
    public void onJavaTraits(JavaTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onJavaTraits(traits);
    }

    @Override
    public void onJsonTraits(JsonTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onJsonTraits(traits);
    }

    @Override
    public void onJavaNameTraits(JavaNameTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onJavaNameTraits(traits);
    }

    @Override
    public void onJsonNameTraits(JsonNameTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onJsonNameTraits(traits);
    }

    @Override
    public void onJsonTypeFieldTraits(JsonTypeFieldTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onJsonTypeFieldTraits(traits);
    }

    @Override
    public void onBsfNameTraits(BsfNameTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onBsfNameTraits(traits);
    }

    @Override
    public void onBsfErrorTraits(BsfErrorTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onBsfErrorTraits(traits);
    }

    @Override
    public void onCodigoNameTraits(CodigoNameTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onCodigoNameTraits(traits);
    }

    @Override
    public void onCodigoLocationTraits(CodigoLocationTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onCodigoLocationTraits(traits);
    }

    @Override
    public void onCodigoDirTraits(CodigoDirTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onCodigoDirTraits(traits);
    }

    @Override
    public void onCodigoFileTraits(CodigoFileTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onCodigoFileTraits(traits);
    }

    @Override
    public void onCodigoChoiceTraits(CodigoChoiceTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onCodigoChoiceTraits(traits);
    }

    @Override
    public void onCodigoOperationTraits(CodigoOperationTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onCodigoOperationTraits(traits);
    }

    @Override
    public void onCodigoOrderDocumentTraits(CodigoOrderDocumentTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onCodigoOrderDocumentTraits(traits);
    }

    /**
     * EnumTraits objects are forwarded whole, so the filter can only keep or drop all of their
     * enum entries together. It cannot remove single entries.
     */
    @Override
    public void onEnumTraits(EnumTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onEnumTraits(traits);
    }

    @Override
    public void onEncryptionTraits(EncryptionTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onEncryptionTraits(traits);
    }

    /**
     * Other defaulters in this package test for ExceptionTraits on a structure model. Here those
     * traits are only passed on or held back.
     */
    @Override
    public void onExceptionTraits(ExceptionTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onExceptionTraits(traits);
    }

    /**
     * The same check-then-forward step applies to FaultTraits, even though other classes in this
     * package treat them as special.
     */
    @Override
    public void onFaultTraits(FaultTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onFaultTraits(traits);
    }

    @Override
    public void onSyntheticTraits(SyntheticTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onSyntheticTraits(traits);
    }

    /**
     * HttpErrorTraits pass through unchanged when the filter does not match them. This visitor
     * never changes a response code; it only decides whether the delegate sees the traits at all.
     */
    @Override
    public void onHttpErrorTraits(HttpErrorTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onHttpErrorTraits(traits);
    }

    @Override
    public void onHttpTraits(HttpTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onHttpTraits(traits);
    }

    @Override
    public void onHttpHeaderTraits(HttpHeaderTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onHttpHeaderTraits(traits);
    }

    @Override
    public void onHttpLabelTraits(HttpLabelTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onHttpLabelTraits(traits);
    }

    @Override
    public void onIdempotentTraits(IdempotentTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onIdempotentTraits(traits);
    }

    @Override
    public void onLengthTraits(LengthTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onLengthTraits(traits);
    }

    /**
     * Each method calls only its own counterpart on the delegate. Sending the traits to a
     * different on-method would hand the delegate a trait kind it did not expect.
     */
    @Override
    public void onWrapperTraits(WrapperTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onWrapperTraits(traits);
    }

    @Override
    public void onPatternTraits(PatternTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onPatternTraits(traits);
    }

    @Override
    public void onRequiredTraits(RequiredTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onRequiredTraits(traits);
    }

    @Override
    public void onHttpHeadersTraits(HttpHeadersTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onHttpHeadersTraits(traits);
    }

    @Override
    public void onHttpQueryStringTraits(HttpQueryStringTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onHttpQueryStringTraits(traits);
    }

    @Override
    public void onHttpStatusTraits(HttpStatusTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onHttpStatusTraits(traits);
    }

    @Override
    public void onHttpUriTraits(HttpUriTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onHttpUriTraits(traits);
    }

    @Override
    public void onHttpPayloadTraits(HttpPayloadTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onHttpPayloadTraits(traits);
    }

    @Override
    public void onRangeTraits(RangeTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onRangeTraits(traits);
    }

    @Override
    public void onAwsSoap11ErrorTraits(AwsSoap11ErrorTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onAwsSoap11ErrorTraits(traits);
    }

    @Override
    public void onAwsSoap12ErrorTraits(AwsSoap12ErrorTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onAwsSoap12ErrorTraits(traits);
    }

    @Override
    public void onAwsXsdHiddenTraits(AwsXsdHiddenTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onAwsXsdHiddenTraits(traits);
    }

    @Override
    public void onViewTraits(ViewTraits traits) {
        if (!this.filter.filter(traits))
            this.delegate.onViewTraits(traits);
    }


    /**
     * This method and the three after it use braces around the forwarding call. They behave
     * exactly like the brace-less methods above.
     */
    @Override
    public void onEnumJavaTraits(EnumJavaTraits traits) {
        // The filter is consulted before anything reaches the delegate, so a filter that throws
        // stops the visit here, and the delegate is never called for these traits.
        if (!this.filter.filter(traits)) {
            this.delegate.onEnumJavaTraits(traits);
        }
    }

    @Override
    public void onStreamTraits(StreamTraits traits) {
        // A StreamTraits object the filter claims is simply not delivered. Nothing tells the
        // delegate that it was skipped.
        if (!this.filter.filter(traits)) {
            this.delegate.onStreamTraits(traits);
        }
    }

    @Override
    public void onSensitiveTraits(SensitiveTraits traits) {
        // Dropping SensitiveTraits here means the delegate sees the shape without them. The filter
        // alone decides whether that happens.
        if (!this.filter.filter(traits)) {
            this.delegate.onSensitiveTraits(traits);
        }
    }

    @Override
    public void onDeprecatedTraits(DeprecatedTraits traits) {
        // Any method added to this class should keep this shape: ask the filter first, then
        // forward to the same-named delegate method only on false.
        if (!this.filter.filter(traits)) {
            // Calling the delegate is the last step, so whatever the delegate does or throws is
            // the only other effect of this method.
            this.delegate.onDeprecatedTraits(traits);
        }
    }

}
