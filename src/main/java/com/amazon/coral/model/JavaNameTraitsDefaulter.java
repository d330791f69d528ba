/*
 * Gives every structure member that lacks JavaNameTraits a Java name made by lower-casing the
 * first character of the member name, and attaches the new traits directly to the member's
 * reference model.
 */
package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicJavaNameTraits;
import com.amazon.coral.model.basic.BasicReferenceModel;

/**
 * Defaults the Java names of structure members. Member naming is
 * straightforward camel-cased.
 */
class JavaNameTraitsDefaulter extends AbstractTraitsDefaulter
{
    private final ModelIndex index;

    public JavaNameTraitsDefaulter(ModelIndex index)
    {
        if (index == null) {
            throw new IllegalArgumentException();
        }

        this.index = index;
    }

    @Override
    public void onStructureModel(final StructureModel structureModel)
    {

        for (CharSequence member : structureModel.getMemberNames()) {
            ReferenceModel model = structureModel.getMemberModel(member);
            // Members that already carry a Java name keep it; only unnamed members are filled in.
            if (model.getTraits(JavaNameTraits.class) == null) {
                BasicJavaNameTraits nameTraits = new BasicJavaNameTraits();
                nameTraits.setName(camelCase(member.toString()));
                ((BasicReferenceModel) model).setTraits(nameTraits);
            }
        }
    }

    /**
     * Only the first character changes: "FooBar" becomes "fooBar", "X" becomes "x", and an empty
     * name is returned unchanged.
     */
    private String camelCase(String name)
    {
        int len = name.length();
        if (len > 0) {
            char ch = Character.toLowerCase(name.charAt(0));
            if (len > 1) {
                name = ch + name.substring(1);
            } else {
                name = "" + ch;
            }
        }
        return name;
    }
}
