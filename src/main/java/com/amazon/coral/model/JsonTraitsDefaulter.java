/*
 * Fills in missing JSON traits on a structure in three steps. Each member without a JSON name is
 * named after its reference model's id. A structure without JsonTraits gets a class name built
 * from its XML name and namespace. A top-level structure without a type field gets "__type". The
 * XML traits must already be defaulted, so this defaulter has to run after the ones that set them.
 */
package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicJsonNameTraits;
import com.amazon.coral.model.basic.BasicJsonTraits;
import com.amazon.coral.model.basic.BasicJsonTypeFieldTraits;

/**
 * Defaults the Json traits of structures and their members.
 */
class JsonTraitsDefaulter extends AbstractTraitsDefaulter
{
    private static final String TYPE_FIELD = "__type";

    private final ModelIndex index;

    public JsonTraitsDefaulter(ModelIndex index)
    {
        if (index == null) {
            throw new IllegalArgumentException();
        }

        this.index = index;
    }

    @Override
    public void onStructureModel(final StructureModel structureModel)
    {

        // Add by member json name.
        for (CharSequence memberName : structureModel.getMemberNames()) {

            // load the reference model
            Model referenceModel = structureModel.getMemberModel(memberName);

            JsonNameTraits nameTraits = referenceModel.getTraits(JsonNameTraits.class);
            // Members that already have a JSON name keep it.
            if (nameTraits == null) {
                String name = referenceModel.getId().getName();
                BasicJsonNameTraits bt = new BasicJsonNameTraits();
                bt.setName(name);
                defaultTraits(referenceModel, bt);
            }

        }

        // Add structure json name.
        JsonTraits t = structureModel.getTraits(JsonTraits.class);
        // Both XML traits are required; a missing one throws rather than producing a partial class
        // name.
        if (t == null) {
            XmlNameTraits xmlName = structureModel.getTraits(XmlNameTraits.class);
            if (xmlName == null) {
                throw new RuntimeException("XmlName traits must be defaulted before Json traits");
            }

            XmlNamespaceTraits xmlNamespace = structureModel.getTraits(XmlNamespaceTraits.class);
            if (xmlNamespace == null) {
                throw new RuntimeException("XmlNamespace traits must be defaulted before Json traits");
            }

            // Name and namespace are joined by a colon; for example, name "Foo" and namespace
            // "urn:a" give "Foo:urn:a".
            String className = xmlName.getXmlName() + ":" + xmlNamespace.getXmlNamespace();
            BasicJsonTraits bt = new BasicJsonTraits();
            bt.setClassName(className);
            defaultTraits(structureModel, bt);
        }

        // If top level structure and no @JsonTypeField trait, add one.
        Model.Id parentId = structureModel.getParent();
        // Only structures with no parent get a default type field; structures with a parent are
        // left without one here.
        if (parentId.equals(Model.Id.NONE)) {
            JsonTypeFieldTraits cft = structureModel.getTraits(JsonTypeFieldTraits.class);
            if (cft == null) {
                BasicJsonTypeFieldTraits newCft = new BasicJsonTypeFieldTraits();
                newCft.setTypeField(TYPE_FIELD);
                defaultTraits(structureModel, newCft);
            }
        }
    }
}
