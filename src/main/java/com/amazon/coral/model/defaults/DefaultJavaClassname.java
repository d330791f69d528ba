/*
 * Turns a model into a Java class name string. Built-in model types resolve through a fixed static
 * table. Any other model's name is built from its id: the namespace text before "#", a dot, then
 * the id's name. Operation models get "Activity" appended, and enum class names for string models
 * always come from the id with "Values" appended. newModelId reuses the same table, to test
 * whether a class name is built in.
 */
package com.amazon.coral.model.defaults;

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
import com.amazon.coral.model.OperationModel;
import com.amazon.coral.model.ShortModel;
import com.amazon.coral.model.StringModel;
import com.amazon.coral.model.TimestampModel;

import java.util.HashMap;

public class DefaultJavaClassname {

    /**
     * Keyed by model type class and shared by all instances. Numeric, boolean and char types map
     * to Java primitive names, and the rest map to fully qualified class names. It is filled once
     * by the anonymous subclass's instance initializer.
     */
    private static HashMap<Class<? extends Model>, String> builtin = new HashMap<Class<? extends Model>, String>() {
       {
           put(BigDecimalModel.class, "java.math.BigDecimal");
           put(BigIntegerModel.class, "java.math.BigInteger");
           put(ByteModel.class, "byte");
           put(BlobModel.class, "java.nio.ByteBuffer");
           put(BooleanModel.class, "boolean");
           put(CharacterModel.class, "char");
           put(DoubleModel.class, "double");
           put(FloatModel.class, "float");
           put(IntegerModel.class, "int");
           put(LongModel.class, "long");
           put(ShortModel.class, "short");
           put(StringModel.class, "java.lang.String");
           put(TimestampModel.class, "java.util.Date");
           put(MapModel.class, "java.util.Map");
           put(ListModel.class, "java.util.List");
           put(EnvelopeModel.class, "com.amazon.coral.envelope.Envelope");
       }
    };

    public String newJavaClassname(Model model) {
        if (model == null) {
            throw new IllegalArgumentException();
        }

        Class<? extends Model> clazz = model.getModelType();
        // A table hit skips the id entirely, so a model whose type is listed never needs a "#" in
        // its namespace.
        String result = builtin.get(clazz);
        if (result == null) {
            Model.Id id = model.getId();
            result = id.getNamespace();
            // The namespace must contain "#", since indexOf returning -1 makes substring throw.
            // For example, namespace "com.example#1.0" with name "Order" gives
            // "com.example.Order".
            result = result.substring(0, result.indexOf("#"));
            result = result + "." + id.getName();
        }
        // Applied after either branch, so "com.example.GetItem" becomes
        // "com.example.GetItemActivity".
        if (model instanceof OperationModel) {
            result = result + "Activity";
        }
        return result;
    }

    public String newEnumClassname(StringModel model) {
        if (model == null) {
            throw new IllegalArgumentException();
        }

        // Never consults the built-in table. For example, namespace "com.example#1.0" with name
        // "Color" gives "com.example.ColorValues".
        Model.Id id = model.getId();
        String result = id.getNamespace();
        result = result.substring(0, result.indexOf("#"));
        result = result + "." + id.getName();
        result = result + "Values";
        return result;
    }

    /**
     * Splits a non-built-in class name into namespace and name at the last
     * dot, but no model id is built from it.
     * @param classname the java class name
     * @return always null
     */
    public Model.Id newModelId(final String classname) {
        if (classname == null) {
            throw new IllegalArgumentException();
        }
        // Names listed as table values, such as "int" or "java.lang.String", skip the split
        // entirely.
        if (!builtin.values().contains(classname)) {
            int dotIndex = classname.lastIndexOf(".");
            // dotIndex > 0 rules out no dot (-1) or a leading dot, and the upper bound rules out a
            // trailing dot, so both parts are non-empty. For example, "a.b.Foo" gives "a.b" and
            // "Foo".
            if (dotIndex > 0 && dotIndex < classname.length()-1) {
                final String ns = classname.substring(0, dotIndex);
                String idString = ns+ "#" + classname.substring(dotIndex+1);
            }
        }
        return null;
    }
}
