package com.amazon.coral.model;

/**
 * <p>
 * Traits that resolve the name of a type for the Avro IDL. If abstract structures with this trait
 * are parented, then all structure derived from the parent must have their schema names inheriting
 * off the parent, in order to be indexed in the IDL and the model appropriately for data binding.
 * </p>
 * <p>
 * For example, if a model is re-exported from another coral model, then the schema for the
 * structure must be assigned a namespace that will not conflict with other structures in the parent,
 * but since there is traditionally only one derivation, we recommend using a convention by appending
 * an abbreviation for the project to create separate namespaces. So if an abstract Structure
 * <code>com.foo#OperationInput</code> is re-exported as <code>com.bar#OperationInput</code>, which
 * derives from <code>com.foo#OperationInput</code>, then it has two suggested Avro schemas (the
 * original must also retain its schema): <code>com.foo#OperationInput</code> must have a schema
 * name of "com.foo.OperationInput" and <code>com.bar#OperationInput</code> must have a schema of
 * "com.bar.BarOperationInput". How these are managed can be project specific, and while this
 * program adds support for multiple indices into the model, it can not resolve name ambiguities
 * into binary unless name resolution can be made deterministic.
 * </p>
 * 
 */
public interface AvroTraits extends Traits {

    /**
     * @return The Avro specific schema name for a given model to resolve name conflicts in a model
     *         and its various output formats (e.g. IDL, or indexing into binary data).
     */
    String getSchema();
}
