/*
 * Writes a model index as one JSON document to an Appendable while the index is walked as a
 * ModelVisitor. onBegin opens the object with the assembly and version and starts the models
 * array, each per-model callback writes one object, and onEnd closes the array and the object.
 * Every model object goes through beginModel, which writes the separating comma, type, id and
 * traits, then adds any type-specific fields and lets endModel close it. The isFirst field is the
 * only state shared across callbacks and decides the comma before each model, so one instance
 * writes one document between a single onBegin and onEnd.
 */
package com.amazon.coral.model.json;

import com.amazon.coral.model.BigDecimalModel;
import com.amazon.coral.model.BigIntegerModel;
import com.amazon.coral.model.BlobModel;
import com.amazon.coral.model.BooleanModel;
import com.amazon.coral.model.ByteModel;
import com.amazon.coral.model.CharacterModel;
import com.amazon.coral.model.DoubleModel;
import com.amazon.coral.model.EnvelopeModel;
import com.amazon.coral.model.FilteringTraitsVisitor;
import com.amazon.coral.model.FloatModel;
import com.amazon.coral.model.IntegerModel;
import com.amazon.coral.model.ListModel;
import com.amazon.coral.model.LongModel;
import com.amazon.coral.model.MapModel;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.Model.Id;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.ModelVisitor;
import com.amazon.coral.model.OperationModel;
import com.amazon.coral.model.ReferenceModel;
import com.amazon.coral.model.ServiceModel;
import com.amazon.coral.model.ShortModel;
import com.amazon.coral.model.StringModel;
import com.amazon.coral.model.StructureModel;
import com.amazon.coral.model.TimestampModel;
import com.amazon.coral.model.Traits;
import com.amazon.coral.model.TraitsFilter;

import java.io.IOException;

public class JsonModelGenerator implements ModelVisitor {
    
    /**
     * The default filter answers false for every traits object; what that answer means is decided
     * inside FilteringTraitsVisitor.
     */
    private static final TraitsFilter DEFAULT_FILTER = new TraitsFilter() {
        @Override
        public boolean filter(Traits traits) {
            return false;
        }};

    /**
     * Written as the assembly value by the constructors that take no assembly argument.
     */
    private static final String DEFAULT_ASSEMBLY = "contents.fully.qualified";

    private final Appendable out;
    
    private final TraitsFilter traitsFilter;

    private final String assembly;
    
    /**
     * Stays true until the first model is written. It is never reset, so a second onBegin on the
     * same instance would start its array with a comma.
     */
    private boolean isFirst = true;

    /**
     * Null arguments are rejected here, so the failure shows at construction rather than partway
     * through the output.
     */
    public JsonModelGenerator(Appendable out, TraitsFilter traitsFilter, String assembly) {
        if (out == null) throw new IllegalArgumentException();
        if (traitsFilter == null) throw new IllegalArgumentException();
        if (assembly == null) throw new IllegalArgumentException();
        this.out = out;
        this.traitsFilter = traitsFilter;
        this.assembly = assembly;
    }

    public JsonModelGenerator(Appendable out) {
        this(out, DEFAULT_FILTER, DEFAULT_ASSEMBLY);
    }

    public JsonModelGenerator(Appendable out, TraitsFilter traitsFilter) {
        this(out, traitsFilter, DEFAULT_ASSEMBLY);
    }

    private void append(CharSequence s) {
        try {
            out.append(s);
        }
        catch (IOException exc) {
            // The checked IOException is wrapped in an unchecked one; text already appended stays
            // in out as partial JSON.
            throw new RuntimeException(exc);
        }
    }
    
    /**
     * Writes "key": followed by the id object, indented two spaces per level, with no trailing
     * comma or newline; callers write the separator before it.
     */
    private void onIdField(CharSequence key, Id id, int level) {
        indent(level);
        append("\"");
        append(key);
        append("\": ");
        onId(id);
    }

    /**
     * Writes the id as an inline object: name Foo and namespace bar give {"name": "Foo",
     * "namespace": "bar"}.
     */
    private void onId(Id id) {
        append("{\"name\": \"");
        append(id.getName());
        append("\", \"namespace\": \"");
        append(id.getNamespace());
        append("\"}");
    }
    
    private void beginModel(Model model) {
        String name = model.getModelType().getCanonicalName();
        // The part after the last dot, minus a trailing Model, becomes the type: a canonical name
        // ending in .ListModel gives List. A name with no dot is kept whole, because lastIndexOf
        // returns -1.
        String modelName = name.substring(name.lastIndexOf('.') + 1)
                .replaceFirst("Model$", "");
        
        if (isFirst) {
            isFirst = false;
        } else {
            // This comma closes off the previous model object, which endModel left without one.
            append(",  \n");
        }
        append("  {\n");
        append("    \"type\": \"");
        append(modelName);
        append("\",\n");
        onIdField("id", model.getId(), 2);
        append(",\n");
        append("    \"traits\": {");
        // Traits are written into the same out at level 3 by a JsonTraitsGenerator wrapped in the
        // filter. The brace is closed here so that callers can append further fields after a
        // comma.
        model.accept(new FilteringTraitsVisitor(traitsFilter, new JsonTraitsGenerator(out, 3)));
        append("\n");
        append("    }");
    }
    
    /**
     * Writes no trailing comma; the next beginModel or onEnd supplies what follows.
     */
    private void endModel() {
        append("\n");
        append("  }");
    }
    
    // ModelVisitor implementation
    @Override
    public void onBegin(ModelIndex index) {
        append("{\n");
        append("  \"assembly\": \"");
        append(assembly);
        append("\",\n");
        // The version is written as the JSON number 1.0, not as a string.
        append("  \"version\": 1.0,\n");
        append("  \"models\": [");
    }

    @Override
    public void onBigDecimalModel(BigDecimalModel model) {
        beginModel(model);
        endModel();
    }

    @Override
    public void onBigIntegerModel(BigIntegerModel model) {
        beginModel(model);
        endModel();
    }

    @Override
    public void onBooleanModel(BooleanModel model) {
        beginModel(model);
        endModel();
    }

    @Override
    public void onByteModel(ByteModel model) {
        beginModel(model);
        endModel();
    }

    @Override
    public void onBlobModel(BlobModel model) {
        beginModel(model);
        endModel();
    }

    @Override
    public void onCharacterModel(CharacterModel model) {
        beginModel(model);
        endModel();
    }

    @Override
    public void onDoubleModel(DoubleModel model) {
        beginModel(model);
        endModel();
    }

    @Override
    public void onEnvelopeModel(EnvelopeModel model) {
        beginModel(model);
        endModel();
    }

    @Override
    public void onFloatModel(FloatModel model) {
        beginModel(model);
        endModel();
    }

    @Override
    public void onIntegerModel(IntegerModel model) {
        beginModel(model);
        endModel();
    }

    @Override
    public void onListModel(ListModel model) {
        beginModel(model);
        append(",\n");
        // Only the member model's id is written here, not its definition.
        onIdField("member", model.getMemberModel().getId(), 2);
        endModel();
    }

    @Override
    public void onLongModel(LongModel model) {
        beginModel(model);
        endModel();
    }

    @Override
    public void onMapModel(MapModel model) {
        beginModel(model);
        
        append(",\n");
        onIdField("key", model.getKeyModel().getId(), 2);
        
        append(",\n");
        onIdField("value", model.getValueModel().getId(), 2);
        
        endModel();
    }

    @Override
    public void onOperationModel(OperationModel model) {
        beginModel(model);
        // Input and output are compared with Id.NONE by identity, and the key is left out when
        // they match, so an operation with neither gets no input or output field.
        if (model.getInput() != Id.NONE) {
            append(",\n");
            onIdField("input", model.getInput(), 2);
        }        
        if (model.getOutput() != Id.NONE) {
            append(",\n");
            onIdField("output", model.getOutput(), 2);
        }
        endModel();
    }

    @Override
    public void onReferenceModel(ReferenceModel model) {
        beginModel(model);
        
        append(",\n");
        onIdField("target", model.getTarget(), 2);
        
        endModel();
    }

    @Override
    public void onServiceModel(ServiceModel model) {
        beginModel(model);
        
        append(",\n");
        append("    \"operations\": [");
        // This local flag shadows the field and only places commas between operation ids. An empty
        // operation list writes an opening bracket, a newline and a closing bracket.
        boolean isFirst = true;
        for (Id id : model.getOperations()) {
            if (isFirst) {
                isFirst = false;
            } else {
                append(",");
            }
            append("\n");
            indent(3);
            onId(id);
        }
        append("\n");
        append("    ]");
        
        endModel();
    }

    @Override
    public void onShortModel(ShortModel model) {
        beginModel(model);
        endModel();
    }

    @Override
    public void onStringModel(StringModel model) {
        beginModel(model);
        endModel();
    }

    @Override
    public void onStructureModel(StructureModel model) {
        beginModel(model);
        
        // The parent is written only when it is present and its name is non-empty, so an id whose
        // name is "" is skipped.
        if (model.getParent() != null && !model.getParent().getName().isEmpty()) {
            append(",\n");
            append("    \"parent\": ");
            onId(model.getParent());
        }
        
        append(",\n");
        append("    \"members\": {");
        boolean isFirst = true;
        // Members form an object keyed by member name, each mapped to its model's id, in the order
        // getMemberNames yields.
        for (CharSequence name : model.getMemberNames()) {
            if (isFirst) {
                isFirst = false;
            } else {
                append(",");
            }
            append("\n");
            onIdField(name, model.getMemberModel(name).getId(), 3);
        }
        append("\n");
        append("    }");
        
        endModel();
    }

    @Override
    public void onTimestampModel(TimestampModel model) {
        beginModel(model);
        endModel();
    }

    @Override
    public void onEnd(ModelIndex index) {
        // Closes the models array and the top-level object; with no models this yields "models":
        // [].
        append("]\n");
        append("}");
    }

    /**
     * Adds two spaces per level: level 3 gives the six spaces used before structure members and
     * operation ids.
     */
    private void indent(int level) {
        for (int i = 0;i<level;i++) {
            append("  ");
        }
    }
}
