/*
 * Implements every TraitsVisitor callback as an empty method, so a subclass overrides only the
 * trait kinds it handles and every other kind passed to it has no effect. Each callback receives
 * one traits instance of a specific type, returns nothing and touches no state, so one instance
 * can be reused across any number of visits. Because the class is concrete, it can also be used
 * as-is as a visitor that does nothing.
 */
package com.amazon.coral.model;

/**
 * Default traits implementation of the trait visitor.
 */
public class AbstractTraitsVisitor implements TraitsVisitor {

    /**
     * Avro schema names, Avro member indices and Avro message names each arrive through their own
     * callback. A subclass that handles all Avro traits must override this method together with
     * onAvroIndexTraits and onAvroMessageTraits.
     */
    @Override
    public void onAvroTraits(AvroTraits t) {
    }

    @Override
    public void onAvroIndexTraits(AvroIndexTraits t) {
    }

    @Override
    public void onProtobufTraits(ProtobufTraits t) {
    }

    @Override
    public void onProtobufIndexTraits(ProtobufIndexTraits t) {
    }

    @Override
    public void onThriftTraits(ThriftTraits t) {
    }

    @Override
    public void onThriftIndexTraits(ThriftIndexTraits t) {
    }

    @Override
    public void onAvroMessageTraits(AvroMessageTraits t) {
    }

    /**
     * AWS Query, SOAP 1.1 and SOAP 1.2 error traits all extend AwsErrorTraits, yet there is no
     * shared callback for them. Code that reads the error code, HTTP response code or sender-fault
     * flag for every protocol must override all three of these methods.
     */
    @Override
    public void onAwsQueryErrorTraits(AwsQueryErrorTraits awsQueryErrorTraits) {
    }

    @Override
    public void onAwsXsdHiddenTraits(AwsXsdHiddenTraits awsXsdHiddenTraits) {
    }

    @Override
    public void onAwsSoap11ErrorTraits(AwsSoap11ErrorTraits awsSoap11ErrorTraits) {
    }

    @Override
    public void onAwsSoap12ErrorTraits(AwsSoap12ErrorTraits awsSoap12ErrorTraits) {
    }

    @Override
    public void onBoxTraits(BoxTraits boxTraits) {
    }

    @Override
    public void onBsfErrorTraits(BsfErrorTraits bsfErrorTraits) {
    }

    @Override
    public void onBsfTraits(BsfTraits bsfTraits) {
    }

    @Override
    public void onBsfNameTraits(BsfNameTraits bsfNameTraits) {
    }

    @Override
    public void onCodigoNameTraits(CodigoNameTraits codigoNameTraits) {
    }

    @Override
    public void onCodigoLocationTraits(CodigoLocationTraits codigoLocationTraits) {
    }

    @Override
    public void onCodigoDirTraits(CodigoDirTraits codigoDirTraits) {
    }

    @Override
    public void onCodigoFileTraits(CodigoFileTraits codigoFileTraits) {
    }

    @Override
    public void onCodigoChoiceTraits(CodigoChoiceTraits codigoChoiceTraits) {
    }

    @Override
    public void onCodigoOperationTraits(CodigoOperationTraits codigoOperationTraits) {
    }

    @Override
    public void onCodigoOrderDocumentTraits(CodigoOrderDocumentTraits codigoOrderDocumentTraits) {
    }

    @Override
    public void onDocumentationTraits(DocumentationTraits documentationTraits) {
    }

    @Override
    public void onEncryptionTraits(EncryptionTraits encryptionTraits) {
    }

    @Override
    public void onEnumTraits(EnumTraits enumTraits) {
    }

    @Override
    public void onExceptionTraits(ExceptionTraits exceptionTraits) {
    }

    @Override
    public void onFaultTraits(FaultTraits faultTraits) {
    }

    @Override
    public void onXmlFlattenedTraits(XmlFlattenedTraits t) {
    }

    @Override
    public void onHttpErrorTraits(HttpErrorTraits httpErrorTraits) {
    }

    @Override
    public void onHttpHeaderTraits(HttpHeaderTraits httpHeaderTraits) {
    }

    /**
     * This is separate from onHttpHeaderTraits above: the plural HttpHeadersTraits kind is
     * dispatched here. Overriding only one of the two leaves the other kind ignored.
     */
    @Override
    public void onHttpHeadersTraits(HttpHeadersTraits httpHeadersTraits) {
    }

    @Override
    public void onHttpLabelTraits(HttpLabelTraits httpLabelTraits) {
    }

    @Override
    public void onHttpPayloadTraits(HttpPayloadTraits httpPayloadTraits) {
    }

    @Override
    public void onHttpQueryStringTraits(HttpQueryStringTraits httpQueryStringTraits) {
    }

    @Override
    public void onHttpStatusTraits(HttpStatusTraits httpStatusTraits) {
    }

    @Override
    public void onHttpTraits(HttpTraits httpTraits) {
    }

    @Override
    public void onHttpUriTraits(HttpUriTraits httpUriTraits) {
    }

    @Override
    public void onIdempotentTraits(IdempotentTraits t) {
    }

    @Override
    public void onJavaTraits(JavaTraits javaTraits) {
    }

    @Override
    public void onJavaNameTraits(JavaNameTraits javaNameTraits) {
    }

    @Override
    public void onJsonTraits(JsonTraits jsonTraits) {
    }

    @Override
    public void onJsonNameTraits(JsonNameTraits jsonNameTraits) {
    }

    @Override
    public void onJsonTypeFieldTraits(JsonTypeFieldTraits jsonTypeFieldTraits) {
    }

    @Override
    public void onLengthTraits(LengthTraits lengthTraits) {
    }

    @Override
    public void onPatternTraits(PatternTraits patternTraits) {
    }

    @Override
    public void onRangeTraits(RangeTraits rangeTraits) {
    }

    @Override
    public void onRequiredTraits(RequiredTraits requiredTraits) {
    }

    /**
     * SyntheticTraits mark generated models. The AWS query error index treats an error model
     * carrying them as the service-wide fallback for that model's error code.
     */
    @Override
    public void onSyntheticTraits(SyntheticTraits syntheticTraits) {
    }

    @Override
    public void onWrapperTraits(WrapperTraits unwrappingTraits) {
    }

    @Override
    public void onXmlArtificialTraits(XmlArtificialTraits xmlArtificialTraits) {
    }

    @Override
    public void onXmlNameTraits(XmlNameTraits xmlNameTraits) {
    }

    @Override
    public void onXmlNamespaceTraits(XmlNamespaceTraits xmlNamespaceTraits) {
    }

    @Override
    public void onXmlOrderTraits(XmlOrderTraits xmlOrderTraits) {
    }

    @Override
    public void onXmlTraits(XmlTraits xmlTraits) {
    }

    /**
     * ViewTraits mark a structure as a projection of another model. The Avro and BSF indexes leave
     * such structures out of their name maps.
     */
    @Override
    public void onViewTraits(ViewTraits t) {
    }

    @Override
    public void onEnumJavaTraits(EnumJavaTraits t) {
    }

    @Override
    public void onStreamTraits(StreamTraits t) {
    }

    @Override
    public void onSensitiveTraits(SensitiveTraits t) {
    }

    /**
     * Deprecated markers are ignored here like every other kind, so a subclass that must react to
     * deprecated shapes has to override this method.
     */
    @Override
    public void onDeprecatedTraits(DeprecatedTraits t) {
    }
}
