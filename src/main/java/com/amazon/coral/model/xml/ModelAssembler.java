/*
 * Builds models and traits from parsed definitions and links them together. assemble(Definition)
 * walks the direct children of a root definition. A child whose name is a registered trait keyword
 * goes to a traits builder, and every other child goes to a model builder, each picked by a
 * case-insensitive lookup in one of the two static tables. Results pile up in two instance sets
 * across calls. resolve() should run once all definitions are assembled: it hands both sets to a
 * ModelResolver, which also adds referenced member models to the model set, so assemble() returns
 * more models after resolve() than before it.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndexFactoryException;
import com.amazon.coral.model.Traits;

import java.util.HashSet;
import java.util.TreeMap;

class ModelAssembler
{
    /**
     * Maps model element names to builder classes. The case-insensitive comparator makes
     * "Structure" and "structure" pick the same builder, and a new builder instance is created for
     * each definition.
     */
    private static final TreeMap<String,Class<? extends ModelBuilder>> modelBuilders =
        new TreeMap<String,Class<? extends ModelBuilder>>(String.CASE_INSENSITIVE_ORDER) {
        {
            put("bigdecimal",  BigDecimalModelBuilder.class);
            put("biginteger",  BigIntegerModelBuilder.class);
            put("boolean",     BooleanModelBuilder.class);
            put("byte",        ByteModelBuilder.class);
            put("blob",        BlobModelBuilder.class);
            put("timestamp",   TimestampModelBuilder.class);
            put("character",   CharacterModelBuilder.class);
            put("double",      DoubleModelBuilder.class);
            put("envelope",    EnvelopeModelBuilder.class);
            put("integer",     IntegerModelBuilder.class);
            put("float",       FloatModelBuilder.class);
            put("long",        LongModelBuilder.class);
            put("short",       ShortModelBuilder.class);
            put("string",      StringModelBuilder.class);

            put("structure",   StructureModelBuilder.class);
            put("list",        ListModelBuilder.class);
            put("map",         MapModelBuilder.class);

            put("operation",   OperationModelBuilder.class);

            put("service",     ServiceModelBuilder.class);
        }
    };

    /**
     * Maps trait element names to builder classes, also case-insensitively. Being in this table is
     * the only thing that decides whether a child is treated as traits or as a model, so adding a
     * keyword here takes that name off the model path.
     */
    private static final TreeMap<String,Class<? extends TraitsBuilder>> traitsBuilders =
        new TreeMap<String,Class<? extends TraitsBuilder>>(String.CASE_INSENSITIVE_ORDER) {
        {
            put("protobuf",               ProtobufTraitsBuilder.class);
            put("protobufindex",          ProtobufIndexTraitsBuilder.class);
            put("thrift",                 ThriftTraitsBuilder.class);
            put("thriftindex",            ThriftIndexTraitsBuilder.class);
            put("avro",                   AvroTraitsBuilder.class);
            put("avroindex",              AvroIndexTraitsBuilder.class);
            put("avromessage",            AvroMessageTraitsBuilder.class);
            put("awsqueryerror",          AwsQueryErrorTraitsBuilder.class);
            put("awssoap11error",         AwsSoap11ErrorTraitsBuilder.class);
            put("awssoap12error",         AwsSoap12ErrorTraitsBuilder.class);
            put("awsxsdhidden",           AwsXsdHiddenTraitsBuilder.class);
            put("box",                    BoxTraitsBuilder.class);
            put("bsf",                    BsfTraitsBuilder.class);
            put("bsfname",                BsfNameTraitsBuilder.class);
            put("bsferror",               BsfErrorTraitsBuilder.class);
            put("codigoname",             CodigoNameTraitsBuilder.class);
            put("codigolocation",         CodigoLocationTraitsBuilder.class);
            put("codigodir",              CodigoDirTraitsBuilder.class);
            put("codigofile",             CodigoFileTraitsBuilder.class);
            put("codigochoice",           CodigoChoiceTraitsBuilder.class);
            put("codigooperation",        CodigoOperationTraitsBuilder.class);
            put("codigoorderdocument",    CodigoOrderDocumentTraitsBuilder.class);
            put("encryption",             EncryptionTraitsBuilder.class);
            put("documentation",          DocumentationTraitsBuilder.class);
            put("enum",                   EnumTraitsBuilder.class);
            put("enumjava",               EnumJavaTraitsBuilder.class);
            put("exception",              ExceptionTraitsBuilder.class);
            put("fault",                  FaultTraitsBuilder.class);
            put("xmlflattened",           XmlFlattenedTraitsBuilder.class);
            put("http",                   HttpTraitsBuilder.class);
            put("httperror",              HttpErrorTraitsBuilder.class);
            put("httpheader",             HttpHeaderTraitsBuilder.class);
            put("httpheaders",            HttpHeadersTraitsBuilder.class);
            put("httplabel",              HttpLabelTraitsBuilder.class);
            put("httppayload",            HttpPayloadTraitsBuilder.class);
            put("httpquerystring",        HttpQueryStringTraitsBuilder.class);
            put("httpstatus",             HttpStatusTraitsBuilder.class);
            put("httpuri",                HttpUriTraitsBuilder.class);
            put("idempotent",             IdempotentTraitsBuilder.class);
            put("java",                   JavaTraitsBuilder.class);
            put("javaname",               JavaNameTraitsBuilder.class);
            put("json",                   JsonTraitsBuilder.class);
            put("jsonname",               JsonNameTraitsBuilder.class);
            put("jsontypefield",          JsonTypeFieldTraitsBuilder.class);
            put("xml",                    XmlTraitsBuilder.class);
            put("xmlname",                XmlNameTraitsBuilder.class);
            put("xmlnamespace",           XmlNamespaceTraitsBuilder.class);
            put("xmlorder",               XmlOrderTraitsBuilder.class);
            put("xmlartificial",          XmlArtificialTraitsBuilder.class);
            put("required",               RequiredTraitsBuilder.class);
            put("pattern",                PatternTraitsBuilder.class);
            put("length",                 LengthTraitsBuilder.class);
            put("range",                  RangeTraitsBuilder.class);
            put("sensitive",              SensitiveTraitsBuilder.class);
            put("deprecated",             DeprecatedTraitsBuilder.class);
            put("stream",                 StreamTraitsBuilder.class);
            put("synthetic",              SyntheticTraitsBuilder.class);
            put("wrapper",                WrapperTraitsBuilder.class);
            put("view",                   ViewTraitsBuilder.class);
        }
    };

    /**
     * Creates a new builder for a model element name. An unknown name gets a null class, so
     * newInstance throws a NullPointerException. That, like any other Throwable from construction,
     * is rethrown as ModelIndexFactoryException "No model for <name>" with the original as its
     * cause.
     */
    private static ModelBuilder getModelBuilder(String name)
    {
        Class<? extends ModelBuilder> type = modelBuilders.get(name);
        try {
            return type.newInstance();

        } catch(Throwable t) {
            throw new ModelIndexFactoryException(
                "No model for " + name, t
            );
        }
    }

    /**
     * Same lookup as getModelBuilder, but against the traits table. It is only reached for names
     * isTrait accepted, so a failure here comes from constructing the builder.
     */
    private static TraitsBuilder getTraitsBuilder(String name)
    {
        Class<? extends TraitsBuilder> type = traitsBuilders.get(name);
        try {
            return type.newInstance();

        } catch(Throwable t) {
            throw new ModelIndexFactoryException(
                "No traits for " + name, t
            );
        }
    }

    /**
     * Sets, so a model or traits object equal to one already held is kept once. The models set is
     * the same object the resolver adds produced models to in resolve().
     */
    private final HashSet<Model> models = new HashSet<Model>();
    private final HashSet<Traits> traits = new HashSet<Traits>();

    /**
     * Only the direct children of d are visited, and d itself is passed on as the root for every
     * child. Repeated calls add to the same two sets.
     */
    public void assemble(final Definition d)
    {
        for (Definition child : d.getChildren())
        {
            final String name = child.getName();

            // A child named "XmlName" counts as a trait because the lookup ignores case. Any other
            // name, including one found in neither table, takes the model path and fails there
            // with "No model for".
            if (!isTrait(name)) {
                models.add(assembleModel(d, child));

            } else {
                traits.add(assembleTraits(d, child));
            }
        }
    }

    private boolean isTrait(String name) {
        // On a TreeMap, keySet().contains goes through the map's comparator, so this test ignores
        // case just like the builder lookups.
        return traitsBuilders.keySet().contains(name);
    }

    private Model assembleModel(final Definition root, final Definition d)
    {
        final String name = d.getName();
        final ModelBuilder builder = getModelBuilder(name);
        final Model model = builder.build(root, d);
        return model;
    }

    private Traits assembleTraits(final Definition root, final Definition d)
    {
        final String name = d.getName();
        final TraitsBuilder builder = getTraitsBuilder(name);
        final Traits traits = builder.build(root, d);
        return traits;
    }

    /**
     * Copies the current models in HashSet order, which is unspecified. Before resolve() the array
     * holds only top-level definitions; after it, it also holds the member, key and value models
     * the resolver produced.
     */
    public Model[] assemble()
    {
        return models.toArray(new Model[models.size()]);
    }

    public void resolve()
    {
        // Models are resolved first so that the traits can find their targets.

        final ModelResolver resolver = new ModelResolver();
        // resolveModels keeps making passes until one adds no new ids, and throws if two different
        // models share an id. resolveTraits then attaches each traits object to the model with its
        // target id and throws when there is none. Traits whose target namespace is "#" are copied
        // to every resolved model whose namespace starts with the target name plus '#'.
        resolver.resolveModels(models);
        resolver.resolveTraits(traits);
    }
}
