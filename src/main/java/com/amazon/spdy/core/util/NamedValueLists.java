package com.amazon.spdy.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores name-value pairs where each name belongs to one or more values.
 */
public class NamedValueLists {

    protected final Map<String, List<String>> valueListsByName = new LinkedHashMap<String, List<String>>();

    /**
     * Adds all name/values from the source with the option to append.  If set
     * to append, the source values are added to the existing values of each
     * name.  Otherwise, only the source values are set.
     */
    public void addAll(NamedValueLists source, boolean appendMultiple) {
        Map<String, List<String>> snapshot = new LinkedHashMap<String, List<String>>();
        synchronized (source) {
            for (Map.Entry<String, List<String>> entry : source.valueListsByName.entrySet()) {
                snapshot.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
            }
        }
        addAll(snapshot, appendMultiple);
    }

    /**
     * Adds all name/values from the source map.
     */
    public synchronized void addAll(Map<String, List<String>> source, boolean appendMultiple) {
        for (Map.Entry<String, List<String>> entry : source.entrySet()) {
            String name = entry.getKey();
            boolean isFirstValue = true;
            for (String value : entry.getValue()) {
                setValue(name, value, appendMultiple || !isFirstValue); // Don't append the first value; replace the list entirely
                isFirstValue = false;
            }
        }
    }

    /**
     * Adjusts the value for the specified name to be equal to the provided value.  If the
     * name does not exist, a new one is added.  This method is thread safe.
     *
     * @param name   The name to set; cannot contain NUL characters
     * @param value  The value to set
     * @param append Whether to append if value for name already exists
     * @throws IllegalArgumentException If the name or value is null or has a NUL character, or the name is empty
     */
    public synchronized void setValue(String name, String value, boolean append) throws IllegalArgumentException, IllegalStateException {
        boolean first = true; // Whether the existing list holds only the empty value

        // Check for invalid values
        if (name == null) {
            throw new IllegalArgumentException("name must not be null");
        }
        if (value == null) {
            throw new IllegalArgumentException("value must not be null");
        }
        if (name.length() == 0) {
            throw new IllegalArgumentException("empty names are not allowed");
        }
        if (name.indexOf('\u0000') != -1) {
            throw new IllegalArgumentException("names cannot contain the null character");
        }
        if (value.indexOf('\u0000') != -1) {
            throw new IllegalArgumentException("values cannot contain the null character");
        }

        if (!append) {
            ArrayList<String> valueList = new ArrayList<String>(1);
            valueList.add(value);
            valueListsByName.put(name, valueList);
        } else {
            List<String> existingValueList = valueListsByName.get(name);
            if (existingValueList == null) {
                existingValueList = new ArrayList<String>();
                valueListsByName.put(name, existingValueList);
                existingValueList.add(value);
            } else {
                first = existingValueList.size() == 1 && existingValueList.get(0).equals("");
                boolean setToEmpty = value.isEmpty();
                if (first && !setToEmpty) {
                    existingValueList.clear();
                    existingValueList.add(value);
                } else if (!first && !setToEmpty) {
                    existingValueList.add(value);
                }
            }
        }
    }

    /**
     * Returns an unmodifiable list of values specified by the name; this method is thread safe.
     *
     * @param name The name for which to get the value
     * @return List of values associated with the name; non-null
     */
    public synchronized List<String> getValues(String name) {
        List<String> values = valueListsByName.get(name);
        return values == null ? Collections.<String>emptyList() : Collections.unmodifiableList(new ArrayList<String>(values));
    }

    /**
     * Returns an unmodifiable set of names; this method is thread safe.
     *
     * @return Names; non-null
     */
    public synchronized Set<String> getNames() {
        return Collections.unmodifiableSet(new LinkedHashSet<String>(valueListsByName.keySet()));
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName() + ": [");
        for (Iterator<Map.Entry<String, List<String>>> iterator = valueListsByName.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, List<String>> entry = iterator.next();
            String name = entry.getKey();
            List<String> value = entry.getValue();
            sb.append(name);
            sb.append("=");
            sb.append(value);
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");

        return sb.toString();
    }

    @Override
    public synchronized int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (valueListsByName == null ? 0 : valueListsByName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        NamedValueLists other = (NamedValueLists) obj;

        // Lock both objects in a consistent order to prevent potential deadlocks
        Object lock = this, otherLock = other;
        if (System.identityHashCode(other) < System.identityHashCode(this)) {
            lock = other;
            otherLock = this;
        }

        synchronized (lock) {
            synchronized (otherLock) {
                if (valueListsByName == null) {
                    if (other.valueListsByName != null) return false;
                } else if (!valueListsByName.equals(other.valueListsByName)) return false;
            }
        }

        return true;
    }

    /**
     * Clears all name/values
     */
    public synchronized void clear() {
        valueListsByName.clear();
    }

}
