/*
 * Checks the Java class names that models map to through JavaTraits. Big decimal, boolean, byte,
 * char, int, float, double, short, long, blob, timestamp and string models must name one of a
 * fixed set of Java types; structures and enum string models must name well-formed class names
 * that no other model uses; and each service must own its own Java package. Every type handler
 * calls the shared validate, which first requires a JavaTraits and then, when given a list,
 * requires an exact match. The two maps persist across visits on one instance, so uniqueness is
 * checked against every model visited before.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.BigDecimalModel;
import com.amazon.coral.model.BlobModel;
import com.amazon.coral.model.BooleanModel;
import com.amazon.coral.model.ByteModel;
import com.amazon.coral.model.CharacterModel;
import com.amazon.coral.model.DoubleModel;
import com.amazon.coral.model.EnumJavaTraits;
import com.amazon.coral.model.FloatModel;
import com.amazon.coral.model.IntegerModel;
import com.amazon.coral.model.JavaTraits;
import com.amazon.coral.model.LongModel;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.ServiceModel;
import com.amazon.coral.model.ShortModel;
import com.amazon.coral.model.StreamTraits;
import com.amazon.coral.model.StringModel;
import com.amazon.coral.model.StructureModel;
import com.amazon.coral.model.TimestampModel;

import java.util.HashMap;

class JavaTraitsValidator extends AbstractModelVisitor {

    /**
     * Maps a package name to the first service that claimed it; any second claim throws, even when
     * it comes from the same service id.
     */
    private final HashMap<String, Model.Id> servicePackages = new HashMap<String, Model.Id>();
    /**
     * Shared by structures and enum string models, so a structure and an enum with the same class
     * name are rejected as well; registering the same model id again is allowed.
     */
    private final HashMap<String, Model.Id> javaClassNames = new HashMap<String, Model.Id>();

    @Override
    public void onBigDecimalModel(BigDecimalModel bigDecimalModel) {
        validate(bigDecimalModel, "java.math.BigDecimal");
    }

    @Override
    public void onBooleanModel(BooleanModel booleanModel) {
        // Both boxed and primitive names are accepted where a primitive exists, e.g. "boolean" or
        // "java.lang.Boolean"; BigDecimal, String, Date and the blob types allow only a single
        // class.
        validate(booleanModel, "java.lang.Boolean", "boolean");
    }

    @Override
    public void onByteModel(ByteModel byteModel) {
        validate(byteModel, "java.lang.Byte", "byte");
    }

    @Override
    public void onBlobModel(BlobModel blobModel) {
        // StreamTraits decides the required type: a streamed blob must map to StreamContext, and
        // any other blob to ByteBuffer.
        if (blobModel.getTraits(StreamTraits.class) == null) {
            validate(blobModel, "java.nio.ByteBuffer");
        } else {
            validate(blobModel, "com.amazon.coral.value.StreamContext");
        }
    }

    @Override
    public void onTimestampModel(TimestampModel calendarModel) {
        validate(calendarModel, "java.util.Date");
    }

    @Override
    public void onCharacterModel(CharacterModel characterModel) {
        validate(characterModel, "java.lang.Character", "char");
    }

    @Override
    public void onIntegerModel(IntegerModel integerModel) {
        validate(integerModel, "java.lang.Integer", "int");
    }

    @Override
    public void onFloatModel(FloatModel floatModel) {
        validate(floatModel, "java.lang.Float", "float");
    }

    @Override
    public void onDoubleModel(DoubleModel doubleModel) {
        validate(doubleModel, "java.lang.Double", "double");
    }

    @Override
    public void onShortModel(ShortModel shortModel) {
        validate(shortModel, "java.lang.Short", "short");
    }

    @Override
    public void onLongModel(LongModel longModel) {
        validate(longModel, "java.lang.Long", "long");
    }

    @Override
    public void onStringModel(StringModel stringModel) {
        // validate runs first, so the model's JavaTraits must still be java.lang.String when an
        // enum class is set; the enum class name comes separately from EnumJavaTraits.
        validate(stringModel, "java.lang.String");
        EnumJavaTraits t = stringModel.getTraits(EnumJavaTraits.class);
        if (t != null) {
            String className = t.getClassName();
            // split drops trailing empty strings, so "a.b." would yield only [a, b] and pass; this
            // check catches the trailing dot, while leading or doubled dots show up below as empty
            // parts.
            if (className.endsWith(".")) {
                invalidJavaName(stringModel, className);
            }
            String[] parts = className.split("\\.");
            for (String part : parts) {
                if (part.length() == 0) {
                    // invalidJavaName always throws, so cPart[0] is only read for a non-empty
                    // part; an empty className splits into one empty part and fails here.
                    invalidJavaName(stringModel, className);
                }
                char[] cPart = part.toCharArray();
                if (!Character.isJavaIdentifierStart(cPart[0])) {
                    invalidJavaName(stringModel, className);
                }
                for (int i = 1; i < cPart.length; i++) {
                    if (!Character.isJavaIdentifierPart(cPart[i])) {
                        invalidJavaName(stringModel, className);
                    }
                }
            }
            // put returns the name's previous holder; an equal id means this same model was seen
            // before and is accepted.
            Model.Id oldModel = javaClassNames.put(className, stringModel.getId());

            //ensure two different string models are not using the same java class name
            if (null != oldModel
                && !oldModel.equals(stringModel.getId())) {
                throw new ModelValidationException(
                    "Two different string model enumerations use the same java class name. "
                        + "Both " + oldModel + " " + stringModel.getId() + " are using " + className);
            }
        }
    }

    @Override
    public void onStructureModel(StructureModel structureModel) {
        // With no list, validate only requires that a JavaTraits is present, which guarantees
        // traits is non-null on the next line.
        validate(structureModel);
        JavaTraits traits = structureModel.getTraits(JavaTraits.class);
        String className = traits.getClassName();
        if (className.endsWith(".")) {
            invalidJavaName(structureModel);
        }
        String[] parts = className.split("\\.");
        for (String part : parts) {
            if (part.length() == 0) {
                invalidJavaName(structureModel);
            }
            char[] cPart = part.toCharArray();
            if (!Character.isJavaIdentifierStart(cPart[0])) {
                invalidJavaName(structureModel);
            }
            for (int i = 1; i < cPart.length; i++) {
                if (!Character.isJavaIdentifierPart(cPart[i])) {
                    invalidJavaName(structureModel);
                }
            }
        }
        Model.Id oldModel = javaClassNames.put(className, structureModel.getId());

        //ensure two different structure models are not using the same java class name
        if (null != oldModel
            && !oldModel.equals(structureModel.getId())) {
            throw new ModelValidationException("Two different structure models use the same java class name. "
                + "Both " + oldModel + " " + structureModel.getId() + " are using " + className);
        }
    }

    @Override
    public void onServiceModel(ServiceModel model) {
        JavaTraits traits = model.getTraits(JavaTraits.class);
        // Services do not go through validate, so the missing-trait case is checked here, and no
        // list of class names is imposed.
        if (null == traits) {
            throw new ModelValidationException("No JavaTraits associated with " + model);
        }
        String className = traits.getClassName();

        // Only the package part is compared: lastIndexOf keeps nested dots, so "x.y.Svc" gives
        // "x.y", while a class name with no dot gives "", so two such services clash.
        String packageName = getPackageName(className);

        Model.Id oldModel = servicePackages.put(packageName, model.getId());

        // Ensure two different services are not using the same Java package
        if (null != oldModel) {
            throw new ModelValidationException("Two difference services must use two different java packages. "
                + "Both " + oldModel + " " + model.getId() + " are using " + packageName);
        }
    }

    private void validate(Model model, String ... acceptableClassNames) {
        JavaTraits traits = model.getTraits(JavaTraits.class);
        if (traits == null) {
            throw new ModelValidationException("Missing java trait for model " + model);
        }
        String className = traits.getClassName();
        // A null array comes only from the one-argument overload and means any class name is
        // allowed; an empty varargs list would instead reject every name.
        if (acceptableClassNames != null) {
            for (String acceptableClassName : acceptableClassNames) {
                if (acceptableClassName.equals(className)) {
                    return;
                }
            }
            throw new ModelValidationException("Java traits error: Invalid class name '" + className
                    + "' for model: " + model);
        }
    }

    private void validate(Model model) {
        // The typed local makes the call pass a null array rather than an array holding one null
        // element.
        String[] acceptable = null;
        validate(model, acceptable);
    }

    private void invalidJavaName(Model model) {
        JavaTraits traits = model.getTraits(JavaTraits.class);
        invalidJavaName(model, traits.getClassName());
    }

    private void invalidJavaName(Model model, String className) {
        throw new ModelValidationException("'" + className
                + "' is not a valid java class name for model " + model);
    }

    private static String getPackageName(final String fullyQualifiedClassName) {
        int index = fullyQualifiedClassName.lastIndexOf(".");
        return index < 0
             ? ""
             : fullyQualifiedClassName.substring(0, index);
    }
}
