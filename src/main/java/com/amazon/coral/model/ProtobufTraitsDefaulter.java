package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicProtobufTraits;

/**
 * Visitor which fills in missing Protocol Buffer schemas based on Model
 * namespace and name.
 */
class ProtobufTraitsDefaulter extends AbstractTraitsDefaulter {
    /** Name of the type reserved field */
    private static final String TYPE_FIELD = "__type";

    private final ModelIndex index;

    public ProtobufTraitsDefaulter(ModelIndex index) {
        if (index == null) {
            throw new IllegalArgumentException();
        }
        this.index = index;
    }

    @Override
    public void onStructureModel(StructureModel structureModel) {
        applyDefault(structureModel);
    }

    @Override
    public void onListModel(ListModel listModel) {
        applyDefault(listModel);
    }

    @Override
    public void onMapModel(MapModel mapModel) {
        applyDefault(mapModel);
    }

    /**
     * An existing ProtobufTraits is kept unchanged. Only structures, lists and maps reach here.
     */
    private void applyDefault(Model model) {
        // quit if already has Protobuf traits
        ProtobufTraits t = model.getTraits(ProtobufTraits.class);
        if (t != null) {
            return;
        }

        // not defined so default based on id
        Model.Id id = model.getId();
        // Only '#' is removed, and a dot joins the name. Namespace "com.example#" with name "Foo"
        // gives "com.example.Foo".
        String n = id.getNamespace().replaceAll("#", "");
        String n2 = n + "." + id.getName();

        // construct Protobuf traits
        BasicProtobufTraits bt = new BasicProtobufTraits();
        bt.setSchema(n2);
        defaultTraits(model, bt);
    }
}
