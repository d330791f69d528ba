/*
 * Declares one void callback for each traits type, and each callback receives the traits object of
 * that type. A class implementing it must supply every callback, so adding a traits type here
 * forces each implementer to handle it. Some traits carry data, such as the projection id of
 * ViewTraits or the input and output flags of WrapperTraits. Others, like XmlFlattenedTraits,
 * declare no methods, so the callback learns only that the trait is present.
 */
package com.amazon.coral.model;

/**
 * Visitor interface for Traits types.
 *
 */
public interface TraitsVisitor {
    /**
     * Callbacks follow the alphabetical order of the traits type names; keeping that order makes a
     * missing type easy to spot.
     */
    void onAvroIndexTraits(final AvroIndexTraits traits);
    void onAvroMessageTraits(final AvroMessageTraits traits);
    void onAvroTraits(final AvroTraits traits);
    void onAwsQueryErrorTraits(final AwsQueryErrorTraits traits);
    void onAwsSoap11ErrorTraits(final AwsSoap11ErrorTraits traits);
    void onAwsSoap12ErrorTraits(final AwsSoap12ErrorTraits traits);
    void onAwsXsdHiddenTraits(final AwsXsdHiddenTraits traits);
    void onBoxTraits(final BoxTraits traits);
    void onBsfErrorTraits(final BsfErrorTraits traits);
    void onBsfNameTraits(final BsfNameTraits traits);
    void onBsfTraits(final BsfTraits traits);
    void onCodigoChoiceTraits(final CodigoChoiceTraits traits);
    void onCodigoDirTraits(final CodigoDirTraits traits);
    void onCodigoFileTraits(final CodigoFileTraits traits);
    void onCodigoLocationTraits(final CodigoLocationTraits traits);
    void onCodigoNameTraits(final CodigoNameTraits traits);
    void onCodigoOperationTraits(final CodigoOperationTraits traits);
    void onCodigoOrderDocumentTraits(final CodigoOrderDocumentTraits traits);
    void onDeprecatedTraits(final DeprecatedTraits traits);
    void onDocumentationTraits(final DocumentationTraits traits);
    void onEncryptionTraits(final EncryptionTraits traits);
    void onEnumJavaTraits(final EnumJavaTraits traits);
    void onEnumTraits(final EnumTraits traits);
    void onExceptionTraits(final ExceptionTraits traits);
    void onFaultTraits(final FaultTraits traits);
    void onHttpErrorTraits(final HttpErrorTraits traits);
    void onHttpHeaderTraits(final HttpHeaderTraits traits);
    void onHttpHeadersTraits(final HttpHeadersTraits traits);
    void onHttpLabelTraits(final HttpLabelTraits traits);
    void onHttpPayloadTraits(final HttpPayloadTraits traits);
    void onHttpQueryStringTraits(final HttpQueryStringTraits traits);
    void onHttpStatusTraits(final HttpStatusTraits traits);
    void onHttpTraits(final HttpTraits traits);
    void onHttpUriTraits(final HttpUriTraits traits);
    void onIdempotentTraits(final IdempotentTraits traits);
    void onJavaNameTraits(final JavaNameTraits traits);
    void onJavaTraits(final JavaTraits traits);
    void onJsonNameTraits(final JsonNameTraits traits);
    void onJsonTraits(final JsonTraits traits);
    void onJsonTypeFieldTraits(final JsonTypeFieldTraits traits);
    void onLengthTraits(final LengthTraits traits);
    void onPatternTraits(final PatternTraits traits);
    void onProtobufIndexTraits(final ProtobufIndexTraits traits);
    void onProtobufTraits(final ProtobufTraits traits);
    void onRangeTraits(final RangeTraits traits);
    void onRequiredTraits(final RequiredTraits traits);
    void onSensitiveTraits(final SensitiveTraits traits);
    void onStreamTraits(final StreamTraits traits);
    void onSyntheticTraits(final SyntheticTraits traits);
    void onThriftIndexTraits(final ThriftIndexTraits traits);
    void onThriftTraits(final ThriftTraits traits);
    /**
     * ViewTraits holds the id of the projected structure, which ViewTraitsIndex maps in both
     * directions.
     */
    void onViewTraits(final ViewTraits traits);
    void onWrapperTraits(final WrapperTraits traits);
    /**
     * XmlArtificialTraitsDefaulter attaches this trait to map models with the name "entry", a
     * namespace, and xsiNillable set to true.
     */
    void onXmlArtificialTraits(final XmlArtificialTraits traits);
    /**
     * XmlFlattenedTraits has no accessors, so an implementation can only react to the trait being
     * present.
     */
    void onXmlFlattenedTraits(final XmlFlattenedTraits traits);
    void onXmlNameTraits(final XmlNameTraits traits);
    void onXmlNamespaceTraits(final XmlNamespaceTraits traits);
    /**
     * XmlOrderTraits carries the zero-based member order. XmlOrderTraitsDefaulter numbers every
     * member 0, 1, 2 and so on only when no member of the structure has one yet.
     */
    void onXmlOrderTraits(final XmlOrderTraits traits);
    void onXmlTraits(final XmlTraits traits);
}
