package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicBsfNameTraits;
import com.amazon.coral.model.basic.BasicBsfTraits;
import com.amazon.coral.model.basic.BasicModel;
import com.amazon.coral.model.defaults.DefaultJavaClassname;

/**
 * <p>
 * Defaulter for BsfTraits and BsfNameTraits.
 * </p>
 * 
 */
class BsfTraitsDefaulter extends AbstractTraitsDefaulter {

    /**
     * Default names for BSF specific backwards compatibility.
     */
    private final DefaultJavaClassname defaults = new DefaultJavaClassname();

    /**
     * The model to decorate. This is required for access to models referenced from structures and
     * decorate at an operation level.
     */
    private final ModelIndex index;

    /**
     * <p>
     * Constructs a new BsfTraitsDefaulter given a ModelIndex. This ModelIndex will be used to
     * resolve Structure members.
     * </p>
     * 
     * @param i
     *            The ModelIndex over which to default the BSF traits.
     */
    public BsfTraitsDefaulter(ModelIndex i) {
        if (i == null) {
            throw new IllegalArgumentException();
        }

        index = i;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStructureModel(StructureModel m) {
        BsfTraits t = m.getTraits(BsfTraits.class);

        // Only structures without BsfTraits get a class name.
        if (t == null) {
            ViewTraits v = m.getTraits(ViewTraits.class);
            String bsfName;

            if (v == null) {
                // A view takes its class name from its projection target, so it shares that
                // target's default name.
                bsfName = defaults.newJavaClassname(m);
            } else {
                // Modeling defect! Type is projected but has no BsfTraits.
                bsfName = defaults.newJavaClassname(index.getModel(v.getProjection()));
            }

            BasicBsfTraits bt = new BasicBsfTraits();

            // Every default ends up starting with "amazon.". For example, "com.amazon.foo.Bar"
            // becomes "amazon.foo.Bar", and "org.x.Y" becomes "amazon.org.x.Y".
            if (bsfName.startsWith("com.amazon.")) {
                bsfName = bsfName.substring(4);
            } else {
                bsfName = "amazon." + bsfName;
            }

            bt.setClassName(bsfName);
            defaultTraits(m, bt);
        }

        // Class-name defaulting above runs first, so the early return below never skips it.
        if (m.getTraits(ExceptionTraits.class) != null) {
            // dig down into the member model to see if "message" will collide
            boolean produceDefault = true;

            // A member collides if its BSF name is "message", or if it has no BsfNameTraits and
            // its member name is "message".
            for (CharSequence member : m.getMemberNames()) {
                ReferenceModel memberModel = m.getMemberModel(member);
                BsfNameTraits bnt = memberModel.getTraits(BsfNameTraits.class);

                if (bnt != null) {
                    if (bnt.getName().equals("message")) {
                        // we hit a name collision
                        produceDefault = false;
                        break;
                    }
                } else { // bnt == null
                    // String.equals matches only when the member name is itself a String, so other
                    // CharSequence kinds never count as a collision here.
                    if ("message".equals(member)) {
                        produceDefault = false;
                        break;
                    }
                }
            }

            if (produceDefault) {
                // Only the capitalised "Message" member is renamed to "message" on the BSF side,
                // and only when no other member already holds that name.
                ReferenceModel memberRefModel = m.getMemberModel("Message");
                if (memberRefModel != null) {

                    BsfNameTraits bnt = memberRefModel.getTraits(BsfNameTraits.class);
                    // A custom BSF name on "Message" is kept. The return ends the whole method.
                    if (bnt != null && !bnt.getName().equals("Message")) {
                        return;
                    }

                    BasicBsfNameTraits t2 = new BasicBsfNameTraits();
                    t2.setName("message");

                    // poke it in.
                    ((BasicModel) memberRefModel).setTraits(t2);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReferenceModel(ReferenceModel referenceModel) {
        BsfNameTraits t = referenceModel.getTraits(BsfNameTraits.class);

        // A reference without BsfNameTraits uses the simple name of its own id.
        if (t == null) {
            String name = referenceModel.getId().getName();

            BasicBsfNameTraits bt = new BasicBsfNameTraits();

            bt.setName(name);
            defaultTraits(referenceModel, bt);
        }

        // The target is visited with this defaulter too, so structures reached only through
        // references also get their defaults. The target must exist in the index.
        Model target = index.getModel(referenceModel.getTarget());

        target.accept(this);
    }

}
