/*
 * Describes a class as three read-only lookup tables: getter invokers by property name, setter
 * invokers by property name, and instantiators keyed by the ordered list of property names they
 * take. The constructor checks each entry's arity against its key, copies the maps, and turns each
 * constructor key array into an unmodifiable list so that lookups compare by content. The hash is
 * computed once, and equals works against any ClassInfo through its public lookup and iteration
 * methods.
 */
package com.amazon.coral.reflect;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImmutableClassInfo implements ClassInfo {

    /**
     * Shared instance with no getters, setters or instantiators; the empty maps pass every check
     * because they have no entries.
     */
    final static ImmutableClassInfo EMPTY = new ImmutableClassInfo(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP);

    private final Map<String, Invoker> getter;

    private final Map<String, Invoker> setter;

    /**
     * Keys are lists rather than String arrays because arrays hash and compare by identity, so a
     * lookup with a fresh array would never match.
     */
    private final Map<List<String>, Instantiator<?>> constructor;
    
    private final int hash;

    public ImmutableClassInfo(final Map<String, Invoker> getter, final Map<String, Invoker> setter,
                              final Map<String[], Instantiator<?>> constructor) {
        if (getter == null) {
            throw new IllegalArgumentException();
        }

        if (setter == null) {
            throw new IllegalArgumentException();
        }

        if (constructor == null) {
            throw new IllegalArgumentException();
        }

        // A getter must be non-null and take no parameters.
        for (final Iterator<Map.Entry<String, Invoker>> iterator = getter.entrySet().iterator(); iterator.hasNext();) {
            final Map.Entry<String, Invoker> e = iterator.next();
            final Invoker value = e.getValue();
            if (value == null) {
                throw new IllegalArgumentException();
            }
            if (value.getSignature().getParameters().length != 0) {
                throw new IllegalArgumentException();
            }
        }

        // A setter must be non-null and take exactly one parameter, the value being set.
        for (final Iterator<Map.Entry<String, Invoker>> iterator = setter.entrySet().iterator(); iterator.hasNext();) {
            final Map.Entry<String, Invoker> e = iterator.next();
            final Invoker value = e.getValue();
            if (value == null) {
                throw new IllegalArgumentException();
            }
            if (value.getSignature().getParameters().length != 1) {
                throw new IllegalArgumentException();
            }
        }
        
        // Constructor keys are converted while they are validated. For example, the key {"name",
        // "age"} needs an instantiator with two parameter types and is stored under the list
        // [name, age].
        final Map<List<String>, Instantiator<?>> m = newMap();
        for (final Map.Entry<String[], Instantiator<?>> e : constructor.entrySet()) {
            final String[] key = e.getKey();
            final Instantiator<?> value = e.getValue();
            if (e.getValue() == null) {
                throw new IllegalArgumentException();
            }
            for (final String s : key) {
                if (s == null) {
                    throw new IllegalArgumentException();
                }
            }
            final Class<?>[] types = value.getSignature().getParameters();
            // The names map by position onto the instantiator's parameters, so the two counts must
            // agree.
            if (types.length != key.length) {
                throw new IllegalArgumentException();
            }
            m.put(Collections.unmodifiableList(Arrays.asList(key)), value);
        }
        // Getter and setter entries are copied into new maps, so the caller's maps can change
        // afterwards without affecting this object.
        this.getter = Collections.unmodifiableMap(ImmutableClassInfo.<String, Invoker> newMap(getter));
        this.setter = Collections.unmodifiableMap(ImmutableClassInfo.<String, Invoker> newMap(setter));
        this.constructor = Collections.unmodifiableMap(m);
        this.hash = newHashCode();
    }

    public Iterable<List<String>> getInstantiatorProperties() {
        return constructor.keySet();
    }

    public Iterable<String> getGetterProperties() {
        return getter.keySet();
    }

    public Iterable<String> getSetterProperties() {
        return setter.keySet();
    }

    public Invoker getGetter(final String name) {
        if (name == null) {
            throw new IllegalArgumentException();
        }

        return getter.get(name);
    }

    public Invoker getSetter(final String name) {
        if (name == null) {
            throw new IllegalArgumentException();
        }

        return setter.get(name);
    }

    /**
     * The lookup compares list contents, so any List holding the same names in the same order
     * finds the instantiator; null is returned when none matches.
     */
    public Instantiator<?> getInstantiator(final List<String> name) {
        if (name == null) {
            throw new IllegalArgumentException();
        }

        return constructor.get(name);
    }

    public int newHashCode() {
        return getter.hashCode() ^ setter.hashCode() + constructor.hashCode() >> 127;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append('{');
        for (final Iterator<Map.Entry<String, Invoker>> iterator = getter.entrySet().iterator(); iterator.hasNext();) {
            final Map.Entry<String, Invoker> e = iterator.next();
            sb.append(" '").append(e.getValue()).append("' : ").append("['").append(e.getKey()).append("'],\n");
        }
        for (final Iterator<Map.Entry<String, Invoker>> iterator = setter.entrySet().iterator(); iterator.hasNext();) {
            final Map.Entry<String, Invoker> e = iterator.next();
            sb.append(" '").append(e.getValue()).append("' : ").append("['").append(e.getKey()).append("'],\n");
        }
        for (final Map.Entry<List<String>, Instantiator<?>> e : constructor.entrySet()) {
            sb.append(" '").append(e.getValue()).append("' : ").append("[");
            // len marks where the names begin, so the trailing comma after the last name is
            // removed only when at least one name was written; for example, ['a','b', becomes
            // ['a','b'.
            final int len = sb.length();
            for (final String s : e.getKey()) {
                sb.append("'").append(s).append("',");
            }
            if (sb.length() > len) {
                sb.replace(sb.length() - 1, sb.length(), "");
            }
            sb.append("],\n");
        }
        // Strips the ",\n" after the last entry; with no entries the builder holds only "{" and
        // nothing is removed.
        if (sb.length() > 1) {
            sb.replace(sb.length() - 2, sb.length(), "");
        }
        sb.append(" }");
        return sb.toString();
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ClassInfo)) return false;
        final ClassInfo other = (ClassInfo)o;
        
        // Different hashes rule out equality before any per-entry comparison is made.
        if (hash != other.hashCode()) return false;
        
        // Each local entry is compared with the other's entry under the same key; a key missing on
        // the other side makes that lookup return null, and the local value is compared with that
        // null.
        for (final Iterator<Map.Entry<String, Invoker>> iterator = getter.entrySet().iterator(); iterator.hasNext();) {
            final Map.Entry<String, Invoker> e = iterator.next();
            final String name = e.getKey();
            final Invoker m0 = e.getValue();
            final Invoker m1 = other.getGetter(name);
            if (!m0.equals(m1)) return false;
        }
        for (final Iterator<Map.Entry<String, Invoker>> iterator = setter.entrySet().iterator(); iterator.hasNext();) {
            final Map.Entry<String, Invoker> e = iterator.next();
            final String name = e.getKey();
            final Invoker m0 = e.getValue();
            final Invoker m1 = other.getSetter(name);
            if (!m0.equals(m1)) return false;
        }
        for (final Iterator<Map.Entry<List<String>, Instantiator<?>>> iterator = constructor.entrySet().iterator(); iterator.hasNext();) {
            final Map.Entry<List<String>, Instantiator<?>> e = iterator.next();
            final Instantiator<?> c0 = e.getValue();
            final Instantiator<?> c1 = other.getInstantiator(e.getKey());
            if (!c0.equals(c1)) return false;
        }

        // The entry checks only show that this object's entries appear in the other. The other's
        // keys are therefore counted through its iterables, and each count must equal this
        // object's map size; containment plus equal counts makes the key sets the same.
        int len = 0;
        
        for (final Iterator<List<String>> iterator = other.getInstantiatorProperties().iterator(); iterator.hasNext();) {
            iterator.next();
            ++len;
        }
        if (len != constructor.size()) return false;
        
        len = 0;
        for (final Iterator<String> iterator = other.getGetterProperties().iterator(); iterator.hasNext();) {
            iterator.next();
            ++len;
        }
        if (len != getter.size()) return false;
        
        len = 0;
        for (final Iterator<String> iterator = other.getSetterProperties().iterator(); iterator.hasNext();) {
            iterator.next();
            ++len;
        }
        if (len != setter.size()) return false;
        
        return true;
    }

    static private <K, V> Map<K, V> newMap(final Map<K, V> m) {
        final Map<K, V> n = newMap();
        n.putAll(m);
        return n;
    }

    static private <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>() {
        };
    }
}
