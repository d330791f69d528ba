/*
 * Collects immutable snapshots of traits through the visitor pattern. A caller makes each traits
 * object accept this generator, and the matching on-method builds the corresponding Immutable copy
 * and appends it to one shared list, which getTraits exposes. State accumulates across every
 * accept call on the same instance, so one generator gathers all traits visited with it, in visit
 * order. Each handler is a one-line dispatch with no filtering, so the mapping from visited
 * interface to copy class is the only logic here.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.AvroIndexTraits;
import com.amazon.coral.model.AvroMessageTraits;
import com.amazon.coral.model.AvroTraits;
import com.amazon.coral.model.AwsQueryErrorTraits;
import com.amazon.coral.model.AwsSoap11ErrorTraits;
import com.amazon.coral.model.AwsSoap12ErrorTraits;
import com.amazon.coral.model.AwsXsdHiddenTraits;
import com.amazon.coral.model.BoxTraits;
import com.amazon.coral.model.BsfErrorTraits;
import com.amazon.coral.model.BsfNameTraits;
import com.amazon.coral.model.BsfTraits;
import com.amazon.coral.model.CodigoChoiceTraits;
import com.amazon.coral.model.CodigoDirTraits;
import com.amazon.coral.model.CodigoFileTraits;
import com.amazon.coral.model.CodigoLocationTraits;
import com.amazon.coral.model.CodigoNameTraits;
import com.amazon.coral.model.CodigoOperationTraits;
import com.amazon.coral.model.CodigoOrderDocumentTraits;
import com.amazon.coral.model.DeprecatedTraits;
import com.amazon.coral.model.DocumentationTraits;
import com.amazon.coral.model.EncryptionTraits;
import com.amazon.coral.model.EnumJavaTraits;
import com.amazon.coral.model.EnumTraits;
import com.amazon.coral.model.ExceptionTraits;
import com.amazon.coral.model.FaultTraits;
import com.amazon.coral.model.HttpErrorTraits;
import com.amazon.coral.model.HttpHeaderTraits;
import com.amazon.coral.model.HttpHeadersTraits;
import com.amazon.coral.model.HttpLabelTraits;
import com.amazon.coral.model.HttpPayloadTraits;
import com.amazon.coral.model.HttpQueryStringTraits;
import com.amazon.coral.model.HttpStatusTraits;
import com.amazon.coral.model.HttpTraits;
import com.amazon.coral.model.HttpUriTraits;
import com.amazon.coral.model.IdempotentTraits;
import com.amazon.coral.model.JavaNameTraits;
import com.amazon.coral.model.JavaTraits;
import com.amazon.coral.model.JsonNameTraits;
import com.amazon.coral.model.JsonTraits;
import com.amazon.coral.model.JsonTypeFieldTraits;
import com.amazon.coral.model.LengthTraits;
import com.amazon.coral.model.PatternTraits;
import com.amazon.coral.model.ProtobufIndexTraits;
import com.amazon.coral.model.ProtobufTraits;
import com.amazon.coral.model.RangeTraits;
import com.amazon.coral.model.RequiredTraits;
import com.amazon.coral.model.SensitiveTraits;
import com.amazon.coral.model.StreamTraits;
import com.amazon.coral.model.SyntheticTraits;
import com.amazon.coral.model.ThriftIndexTraits;
import com.amazon.coral.model.ThriftTraits;
import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.ViewTraits;
import com.amazon.coral.model.WrapperTraits;
import com.amazon.coral.model.XmlArtificialTraits;
import com.amazon.coral.model.XmlFlattenedTraits;
import com.amazon.coral.model.XmlNameTraits;
import com.amazon.coral.model.XmlNamespaceTraits;
import com.amazon.coral.model.XmlOrderTraits;
import com.amazon.coral.model.XmlTraits;

import java.util.ArrayList;

/**
 * Visitor that collects an immutable copy of every visited traits object.
 */
public class ImmutableTraitsGenerator implements TraitsVisitor {
    /**
     * Typed as ImmutableTraits, so every copy class added below must extend that base. The list
     * only grows and is never cleared, so reuse a generator only when earlier results should be
     * kept alongside new ones.
     */
    private final ArrayList<ImmutableTraits> traits = new ArrayList<>();

    /**
     * Returns the backing list itself rather than a snapshot, so traits visited after this call
     * also show up in an iterable already handed out. Iterating while a visit adds to the list can
     * raise ConcurrentModificationException from ArrayList's iterator.
     */
    public Iterable<ImmutableTraits> getTraits() {
        return traits;
    }

    @Override
    public void onAwsQueryErrorTraits(AwsQueryErrorTraits awsQueryErrorTraits) {
        traits.add(new ImmutableAwsQueryErrorTraits(awsQueryErrorTraits));
    }

    @Override
    public void onAwsXsdHiddenTraits(AwsXsdHiddenTraits awsXsdHiddenTraits) {
        traits.add(new ImmutableAwsXsdHiddenTraits(awsXsdHiddenTraits));
    }

    @Override
    public void onEnumJavaTraits(EnumJavaTraits t) {
        traits.add(new ImmutableEnumJavaTraits(t));
    }

    @Override
    public void onAvroTraits(AvroTraits t) {
        traits.add(new ImmutableAvroTraits(t));
    }

    @Override
    public void onProtobufTraits(ProtobufTraits t) {
        traits.add(new ImmutableProtobufTraits(t));
    }

    @Override
    public void onProtobufIndexTraits(ProtobufIndexTraits t) {
        traits.add(new ImmutableProtobufIndexTraits(t));
    }

    @Override
    public void onThriftTraits(ThriftTraits t) {
        traits.add(new ImmutableThriftTraits(t));
    }

    @Override
    public void onThriftIndexTraits(ThriftIndexTraits t) {
        traits.add(new ImmutableThriftIndexTraits(t));
    }

    @Override
    public void onAvroIndexTraits(AvroIndexTraits t) {
        traits.add(new ImmutableAvroIndexTraits(t));
    }

    @Override
    public void onAvroMessageTraits(AvroMessageTraits t) {
        traits.add(new ImmutableAvroMessageTraits(t));
    }

    @Override
    public void onBoxTraits(BoxTraits boxTraits) {
        traits.add(new ImmutableBoxTraits(boxTraits));
    }

    @Override
    public void onBsfErrorTraits(BsfErrorTraits bsfErrorTraits) {
        traits.add(new ImmutableBsfErrorTraits(bsfErrorTraits));
    }

    @Override
    public void onBsfNameTraits(BsfNameTraits bsfNameTraits) {
        traits.add(new ImmutableBsfNameTraits(bsfNameTraits));
    }

    @Override
    public void onBsfTraits(BsfTraits bsfTraits) {
        traits.add(new ImmutableBsfTraits(bsfTraits));
    }

    @Override
    public void onCodigoNameTraits(CodigoNameTraits codigoNameTraits) {
        traits.add(new ImmutableCodigoNameTraits(codigoNameTraits));
    }

    @Override
    public void onCodigoLocationTraits(CodigoLocationTraits codigoLocationTraits) {
        traits.add(new ImmutableCodigoLocationTraits(codigoLocationTraits));
    }

    @Override
    public void onCodigoDirTraits(CodigoDirTraits codigoDirTraits) {
        traits.add(new ImmutableCodigoDirTraits(codigoDirTraits));
    }

    @Override
    public void onCodigoFileTraits(CodigoFileTraits codigoFileTraits) {
        traits.add(new ImmutableCodigoFileTraits(codigoFileTraits));
    }

    @Override
    public void onCodigoChoiceTraits(CodigoChoiceTraits codigoChoiceTraits) {
        traits.add(new ImmutableCodigoChoiceTraits(codigoChoiceTraits));
    }

    @Override
    public void onCodigoOperationTraits(CodigoOperationTraits codigoOperationTraits) {
        traits.add(new ImmutableCodigoOperationTraits(codigoOperationTraits));
    }

    @Override
    public void onCodigoOrderDocumentTraits(CodigoOrderDocumentTraits codigoOrderDocumentTraits) {
        traits.add(new ImmutableCodigoOrderDocumentTraits(codigoOrderDocumentTraits));
    }

    @Override
    public void onDocumentationTraits(DocumentationTraits documentationTraits) {
        traits.add(new ImmutableDocumentationTraits(documentationTraits));
    }

    @Override
    public void onEncryptionTraits(EncryptionTraits encryptionTraits) {
        traits.add(new ImmutableEncryptionTraits(encryptionTraits));
    }

    @Override
    public void onEnumTraits(EnumTraits enumTraits) {
        traits.add(new ImmutableEnumTraits(enumTraits));
    }

    @Override
    public void onExceptionTraits(ExceptionTraits exceptionTraits) {
        traits.add(new ImmutableExceptionTraits(exceptionTraits));
    }

    @Override
    public void onFaultTraits(FaultTraits faultTraits) {
        traits.add(new ImmutableFaultTraits(faultTraits));
    }

    @Override
    public void onXmlFlattenedTraits(XmlFlattenedTraits t) {
        traits.add(new ImmutableXmlFlattenedTraits(t));
    }

    @Override
    public void onHttpErrorTraits(HttpErrorTraits httpErrorTraits) {
        traits.add(new ImmutableHttpErrorTraits(httpErrorTraits));
    }

    @Override
    public void onHttpHeadersTraits(HttpHeadersTraits httpHeadersTraits) {
        traits.add(new ImmutableHttpHeadersTraits(httpHeadersTraits));
    }

    @Override
    public void onHttpPayloadTraits(HttpPayloadTraits httpPayloadTraits) {
        traits.add(new ImmutableHttpPayloadTraits(httpPayloadTraits));
    }

    @Override
    public void onHttpQueryStringTraits(HttpQueryStringTraits httpQueryStringTraits) {
        traits.add(new ImmutableHttpQueryStringTraits(httpQueryStringTraits));
    }

    @Override
    public void onHttpStatusTraits(HttpStatusTraits httpStatusTraits) {
        traits.add(new ImmutableHttpStatusTraits(httpStatusTraits));
    }

    @Override
    public void onHttpUriTraits(HttpUriTraits httpUriTraits) {
        traits.add(new ImmutableHttpUriTraits(httpUriTraits));
    }

    @Override
    public void onIdempotentTraits(IdempotentTraits exceptionTraits) {
        traits.add(new ImmutableIdempotentTraits(exceptionTraits));
    }

    @Override
    public void onJavaTraits(JavaTraits javaTraits) {
        traits.add(new ImmutableJavaTraits(javaTraits));
    }

    @Override
    public void onJavaNameTraits(JavaNameTraits javaNameTraits) {
        traits.add(new ImmutableJavaNameTraits(javaNameTraits));
    }

    @Override
    public void onJsonTraits(JsonTraits jsonTraits) {
        traits.add(new ImmutableJsonTraits(jsonTraits));
    }

    @Override
    public void onJsonNameTraits(JsonNameTraits jsonNameTraits) {
        traits.add(new ImmutableJsonNameTraits(jsonNameTraits));
    }

    @Override
    public void onJsonTypeFieldTraits(JsonTypeFieldTraits jsonTypeFieldTraits) {
        traits.add(new ImmutableJsonTypeFieldTraits(jsonTypeFieldTraits));
    }

    @Override
    public void onLengthTraits(LengthTraits lengthTraits) {
        traits.add(new ImmutableLengthTraits(lengthTraits));
    }

    @Override
    public void onPatternTraits(PatternTraits patternTraits) {
        traits.add(new ImmutablePatternTraits(patternTraits));
    }

    @Override
    public void onRangeTraits(RangeTraits rangeTraits) {
        traits.add(new ImmutableRangeTraits(rangeTraits));
    }

    @Override
    public void onRequiredTraits(RequiredTraits requiredTraits) {
        traits.add(new ImmutableRequiredTraits(requiredTraits));
    }

    @Override
    public void onHttpTraits(HttpTraits httpTraits) {
        traits.add(new ImmutableHttpTraits(httpTraits));

    }

    @Override
    public void onHttpHeaderTraits(HttpHeaderTraits httpHeaderTraits) {
        traits.add(new ImmutableHttpHeaderTraits(httpHeaderTraits));
    }

    @Override
    public void onHttpLabelTraits(HttpLabelTraits httpLabelTraits) {
        traits.add(new ImmutableHttpLabelTraits(httpLabelTraits));
    }

    @Override
    public void onSyntheticTraits(SyntheticTraits syntheticTraits) {
        traits.add(new ImmutableSyntheticTraits(syntheticTraits));

    }

    @Override
    public void onAwsSoap11ErrorTraits(AwsSoap11ErrorTraits awsSoap11ErrorTraits) {
        traits.add(new ImmutableAwsSoap11ErrorTraits(awsSoap11ErrorTraits));

    }

    @Override
    public void onAwsSoap12ErrorTraits(AwsSoap12ErrorTraits awsSoap12ErrorTraits) {
        traits.add(new ImmutableAwsSoap12ErrorTraits(awsSoap12ErrorTraits));
    }

    @Override
    public void onWrapperTraits(WrapperTraits exceptionTraits) {
        // The wrapper copy reads the input and output flags once, in its constructor.
        traits.add(new ImmutableWrapperTraits(exceptionTraits));
    }

    @Override
    public void onXmlArtificialTraits(XmlArtificialTraits xmlArtificialTraits) {
        traits.add(new ImmutableXmlArtificialTraits(xmlArtificialTraits));
    }

    @Override
    public void onXmlNameTraits(XmlNameTraits xmlNameTraits) {
        traits.add(new ImmutableXmlNameTraits(xmlNameTraits));
    }

    @Override
    public void onXmlNamespaceTraits(XmlNamespaceTraits xmlNamespaceTraits) {
        traits.add(new ImmutableXmlNamespaceTraits(xmlNamespaceTraits));
    }

    @Override
    public void onXmlOrderTraits(XmlOrderTraits xmlOrderTraits) {
        traits.add(new ImmutableXmlOrderTraits(xmlOrderTraits));
    }

    @Override
    public void onXmlTraits(XmlTraits xmlTraits) {
       traits.add(new ImmutableXmlTraits(xmlTraits));
    }

    @Override
    public void onViewTraits(ViewTraits viewTraits) {
        // The view copy stores the projection id. Unlike the Thrift and wrapper copies' own
        // fields, the projection also feeds its hashCode.
        traits.add(new ImmutableViewTraits(viewTraits));
    }

    @Override
    public void onStreamTraits(StreamTraits streamTraits) {
        traits.add(new ImmutableStreamTraits(streamTraits));
    }

    @Override
    public void onSensitiveTraits(SensitiveTraits sensitiveTraits) {
        traits.add(new ImmutableSensitiveTraits(sensitiveTraits));
    }

    @Override
    public void onDeprecatedTraits(DeprecatedTraits deprecatedTraits) {
        traits.add(new ImmutableDeprecatedTraits(deprecatedTraits));
    }
}
