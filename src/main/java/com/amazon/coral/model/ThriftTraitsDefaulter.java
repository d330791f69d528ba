package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicThriftTraits;

/**
 * Visitor which fills in missing Thrift schemas based on Model namespace and
 * name.
 */
class ThriftTraitsDefaulter extends AbstractTraitsDefaulter {
    /** Name of the type reserved field */
    private static final String TYPE_FIELD = "__type";

    private final ModelIndex index;

    public ThriftTraitsDefaulter(ModelIndex index) {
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
     * An existing ThriftTraits is kept unchanged. Only structures, lists and maps reach here.
     */
    private void applyDefault(Model model) {
        // quit if already has Thrift traits
        ThriftTraits t = model.getTraits(ThriftTraits.class);
        if (t != null) {
            return;
        }

        // not defined so default based on id
        Model.Id id = model.getId();
        // Only '#' is removed, and a dot joins the name. Namespace "com.example#" with name "Foo"
        // gives "com.example.Foo".
        String n = id.getNamespace().replaceAll("#", "");
        String n2 = n + "." + id.getName();

        // construct Thrift traits
        BasicThriftTraits bt = new BasicThriftTraits();
        bt.setSchema(n2);
        defaultTraits(model, bt);
    }

}
