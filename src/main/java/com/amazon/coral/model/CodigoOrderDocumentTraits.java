package com.amazon.coral.model;

/**
 * Traits capturing the document-ordering of a complexType.
 */
public interface CodigoOrderDocumentTraits extends com.amazon.coral.model.Traits {

}
