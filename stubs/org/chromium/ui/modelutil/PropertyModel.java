// Stand-in for the Chromium engine's org.chromium.ui.modelutil.PropertyModel: a map of typed keys to values,
// with observers told of each change.
package org.chromium.ui.modelutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;

public class PropertyModel {
    /** A key of the model. */
    public static class NamedPropertyKey {
        public final String mName;

        public NamedPropertyKey(String name) {
            mName = name;
        }

        public NamedPropertyKey() {
            this(null);
        }
    }

    /** A key whose value may be written. */
    public static class WritableObjectPropertyKey<T> extends NamedPropertyKey {
        public WritableObjectPropertyKey() {}

        public WritableObjectPropertyKey(String name) {
            super(name);
        }
    }

    /** A key whose value is read only after the model is built. */
    public static class ReadableObjectPropertyKey<T> extends NamedPropertyKey {
        public ReadableObjectPropertyKey() {}
    }

    /** A boolean key. */
    public static class WritableBooleanPropertyKey extends NamedPropertyKey {
        public WritableBooleanPropertyKey() {}
    }

    /** An int key. */
    public static class WritableIntPropertyKey extends NamedPropertyKey {
        public WritableIntPropertyKey() {}
    }

    /** Builds a model. */
    public static class Builder {
        public final PropertyModel mModel = new PropertyModel();

        public Builder(Object... keys) {}

        public Builder with(Object key, Object value) {
            mModel.mValues.put(key, value);
            return this;
        }

        public PropertyModel build() {
            return mModel;
        }
    }

    public final HashMap<Object, Object> mValues = new HashMap<>();
    public final List<BiConsumer<PropertyModel, Object>> mObservers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T> T get(Object key) {
        return (T) mValues.get(key);
    }

    public boolean getBoolean(Object key) {
        return Boolean.TRUE.equals(mValues.get(key));
    }

    public int getInt(Object key) {
        Object value = mValues.get(key);
        return value == null ? 0 : (Integer) value;
    }

    public void set(Object key, Object value) {
        Object old = mValues.put(key, value);
        if (old == null ? value != null : !old.equals(value)) {
            for (BiConsumer<PropertyModel, Object> observer : new ArrayList<>(mObservers)) {
                observer.accept(this, key);
            }
        }
    }

    public void addObserver(BiConsumer<PropertyModel, Object> observer) {
        mObservers.add(observer);
    }
}
