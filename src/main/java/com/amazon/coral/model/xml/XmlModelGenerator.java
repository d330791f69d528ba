/*
 * Writes a model index back out as XML text to a caller-supplied Appendable, one element per
 * model. onBegin opens the definition root element with the assembly name, then each model's
 * callback writes its element, and onEnd closes the root. The output is a complete document only
 * when calls come in that order. Each model element is followed by a blank line and, when
 * generateTraits is set, by whatever XmlTraitsGenerator writes for that model into the same
 * output. Ids in the assembly's own namespace are written by bare name; all others carry their
 * namespace in front.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.BigDecimalModel;
import com.amazon.coral.model.BigIntegerModel;
import com.amazon.coral.model.BlobModel;
import com.amazon.coral.model.BooleanModel;
import com.amazon.coral.model.ByteModel;
import com.amazon.coral.model.CharacterModel;
import com.amazon.coral.model.DoubleModel;
import com.amazon.coral.model.EnvelopeModel;
import com.amazon.coral.model.FloatModel;
import com.amazon.coral.model.IntegerModel;
import com.amazon.coral.model.ListModel;
import com.amazon.coral.model.LongModel;
import com.amazon.coral.model.MapModel;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.ModelVisitor;
import com.amazon.coral.model.OperationModel;
import com.amazon.coral.model.ReferenceModel;
import com.amazon.coral.model.ServiceModel;
import com.amazon.coral.model.ShortModel;
import com.amazon.coral.model.StringModel;
import com.amazon.coral.model.StructureModel;
import com.amazon.coral.model.TimestampModel;

import java.io.IOException;

/**
 * A {@link ModelVisitor} implementation that generates XML.
 */
public class XmlModelGenerator implements ModelVisitor {

    /**
     * Assembly used by the shorter constructors. It is written into the root element and decides
     * which namespace is left off names.
     */
    private static final String DEFAULT_ASSEMBLY = "contents.fully.qualified";
    private final Appendable out;
    private final boolean generateTraits;
    private final String assembly;

    /**
     * Writes traits and uses the default assembly.
     */
    public XmlModelGenerator(Appendable out) {
        this(out, true, DEFAULT_ASSEMBLY);
    }

    public XmlModelGenerator(Appendable out, boolean generateTraits) {
        this(out, generateTraits, DEFAULT_ASSEMBLY);
    }

    /**
     * Both out and assembly are required; null for either throws IllegalArgumentException with no
     * message.
     */
    public XmlModelGenerator(Appendable out, boolean generateTraits, String assembly) {
        if (out == null) {
            throw new IllegalArgumentException();
        }
        if (assembly == null) {
            throw new IllegalArgumentException();
        }
        this.out = out;
        // When false, only the model elements are written, with no traits output after them.
        this.generateTraits = generateTraits;
        this.assembly = assembly;
    }

    /**
     * The visitor callbacks do not declare IOException, so it is wrapped in an unchecked
     * RuntimeException. A failing Appendable therefore stops the visit with that exception.
     */
    private void append(CharSequence s) {
        try {
            out.append(s);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns an empty prefix for ids in this assembly. For example, with assembly "a.b",
     * namespace "a.b#" and name "Foo", the output is name="Foo"; namespace "x#" gives
     * name="x#Foo".
     */
    private CharSequence namespace(Model.Id id) {
        return id.getNamespace().equals(assembly + "#") ? "" : id.getNamespace();
    }

    @Override
    public void onBegin(ModelIndex index) {
        // Opens the root element that onEnd closes; the version attribute is always 1.0.
        append("<definition assembly=\"" + assembly + "\" version=\"1.0\">");
        append("\n");
        append("\n");
    }

    @Override
    public void onBigDecimalModel(BigDecimalModel model) {
        // Each scalar model follows this shape: a self-closing tag named for the type, a name
        // attribute made of namespace plus simple name, a blank line, then the traits.
        append("  <bigdecimal name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\"/>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onBigIntegerModel(BigIntegerModel model) {
        append("  <biginteger name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\"/>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onBooleanModel(BooleanModel model) {
        append("  <boolean name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\"/>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onByteModel(ByteModel model) {
        append("  <byte name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\"/>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onBlobModel(BlobModel model) {
        append("  <blob name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\"/>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onTimestampModel(TimestampModel model) {
        append("  <timestamp name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\"/>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onCharacterModel(CharacterModel model) {
        append("  <character name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\"/>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onDoubleModel(DoubleModel model) {
        append("  <double name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\"/>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onEnvelopeModel(EnvelopeModel model) {
        append("  <envelope name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\"/>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onFloatModel(FloatModel model) {
        append("  <float name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\"/>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onIntegerModel(IntegerModel model) {
        append("  <integer name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\"/>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onListModel(ListModel model) {
        // A list is written as an open element holding one member line for the member's target id,
        // followed by the closing tag.
        append("  <list name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\">");
        append("\n");
        ReferenceModel rm = model.getMemberModel();
        append("    <member target=\"");
        append(namespace(rm.getTarget()));
        append(rm.getTarget().getName());
        append("\"/>");
        append("\n");
        append("  </list>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onLongModel(LongModel model) {
        append("  <long name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\"/>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onMapModel(MapModel model) {
        // A map holds a key line and then a value line, each naming its target id.
        append("  <map name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\">");
        append("\n");
        ReferenceModel rm = model.getKeyModel();
        append("    <key target=\"");
        append(namespace(rm.getTarget()));
        append(rm.getTarget().getName());
        append("\"/>");
        append("\n");
        // rm is reused for the value reference once the key line has been written.
        rm = model.getValueModel();
        append("    <value target=\"");
        append(namespace(rm.getTarget()));
        append(rm.getTarget().getName());
        append("\"/>");
        append("\n");
        append("  </map>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onOperationModel(OperationModel model) {
        append("  <operation name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\">");
        append("\n");
        // NONE is compared by identity. An operation with no input or no output simply leaves that
        // line out.
        if (!(model.getInput() == Model.Id.NONE)) {
            append("    <input target=\"");
            append(namespace(model.getInput()));
            append(model.getInput().getName());
            append("\"/>");
            append("\n");
        }
        if (!(model.getOutput() == Model.Id.NONE)) {
            append("    <output target=\"");
            append(namespace(model.getOutput()));
            append(model.getOutput().getName());
            append("\"/>");
            append("\n");
        }
        // One error line per id, in the order getErrors yields them; none when the collection is
        // empty.
        for (Model.Id id : model.getErrors()) {
            append("    <error target=\"");
            append(namespace(id));
            append(id.getName());
            append("\"/>");
            append("\n");
        }
        append("  </operation>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    /**
     * A reference gets no element of its own, only whatever the traits generator writes.
     */
    @Override
    public void onReferenceModel(ReferenceModel model) {
        onTraits(model);
    }

    @Override
    public void onServiceModel(ServiceModel model) {
        append("  <service name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\">");
        append("\n");
        // One operation line per id, in the order getOperations yields them.
        for (Model.Id id : model.getOperations()) {
            append("    <operation target=\"");
            append(namespace(id));
            append(id.getName());
            append("\"/>");
            append("\n");
        }
        append("  </service>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onShortModel(ShortModel model) {
        append("  <short name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\"/>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onStringModel(StringModel model) {
        append("  <string name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        // A string is the only scalar with a second attribute, which holds the encoding taken from
        // the model.
        append("\" encoding=\"");
        append(model.getEncoding());
        append("\"/>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onStructureModel(StructureModel model) {
        append("  <structure name=\"");
        append(namespace(model.getId()));
        append(model.getId().getName());
        append("\"");
        // The isa attribute names the parent structure and is written only when the parent is not
        // NONE.
        if (!(model.getParent() == Model.Id.NONE)) {
            append(" isa=\"");
            append(namespace(model.getParent()));
            append(model.getParent().getName());
            append("\"");
        }
        // abstract="true" is written only for structures that are not concrete; concrete ones omit
        // the attribute.
        if (!model.isConcrete()) {
            append(" abstract=\"true\"");
        }
        append(">");
        append("\n");
        // Each member line pairs the member's own name, written as is with no namespace, with its
        // target id, which does follow the namespace rule.
        for (CharSequence name : model.getMemberNames()) {
            ReferenceModel rm = model.getMemberModel(name);
            append("    <member name=\"");
            append(name);
            append("\"");
            append(" target=\"");
            append(namespace(rm.getTarget()));
            append(rm.getTarget().getName());
            append("\"/>");
            append("\n");
        }
        append("  </structure>");
        append("\n");
        append("\n");
        onTraits(model);
    }

    @Override
    public void onEnd(ModelIndex index) {
        // No newline follows the closing tag.
        append("</definition>");
    }

    /**
     * A fresh XmlTraitsGenerator is made for each model and shares this generator's Appendable and
     * assembly, so its text lands right after the model element.
     */
    private void onTraits(Model model) {
        if (generateTraits) {
            model.accept(new XmlTraitsGenerator(out, model, assembly));
        }
    }
}
