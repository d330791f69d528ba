package com.amazon.coral.model;

import java.util.regex.Pattern;

/**
 * A {@code Model} represents a unit of service API data. This includes (but
 * not limited to) data types, operations, and services.
 *
 * <p/>A {@code Model} is uniquely identified by an {@code Id}, which is the
 * persistent identifier for a {@code Model}.
 *
 * <p/>A {@code Model} may be annotated with {@code Traits}. Those can be
 * retrieved using their trait type, which is used for accessing the trait
 * data.
 */
public interface Model {

    /**
     * Accept the specified visitor.
     *
     * @see ModelVisitor
     * @param visitor the {@code ModelVisitor} that will be notified of events
     *                which occur during the visitation. Must not be
     *                {@code null}.
     */
    void accept(ModelVisitor visitor);

    /**
     * The unique identifier for this model.
     *
     * @return the id. Never {@code null}.
     */
    Id getId();

    /**
     * Return the interface that this model implements.
     *
     * @return the interface. Never {@code null}.
     */
    Class<? extends Model> getModelType();

    /**
     * Return the traits of the specified type associated with this model.
     *
     * @param <TRAITS> the type of the traits
     * @param traitsClass the class of the traits. Must not be {@code null}.
     * @return the traits. May be {@code null} if no traits associated with this
     *                     model of the specified interface type.
     */
    <TRAITS extends Traits> TRAITS getTraits(final Class<TRAITS> traitsClass);

    /**
     * Accept the specified visitor and associated traits.
     *
     * @param visitor the {@code TraitsVisitor} that will be notified of traits
     *                during the visitation. Must not be {@code null}.
     */
    void accept(final TraitsVisitor visitor);

    /**
     * {@link Model}s are identified by an Id. The Id is made up of a namespace
     * and a name.
     */
    public static class Id implements Comparable<Id> {
        /**
         * Pattern used to verify the name.
         */
        private static final String N = "[A-Za-z0-9.:_]+";

        /**
         * Pattern used to verify the namespace.
         */
        private static final String NS = "[A-Za-z0-9.:_]*#([A-Za-z0-9.:_]+\\$)*";

        /**
         * This pattern is used to verify the name of the Model. Legal characters include
         * lower-case a-z, upper-case A-Z, digits 0-9, period (.), colon (:) and underscore (_).
         */
        private static final Pattern namePattern = Pattern.compile(N);
        /**
         * The namespace must hold exactly one '#', optionally preceded by name characters and
         * followed by segments that each end in '$'. For example "#", "com.example#" and
         * "com.example#Outer$" all match. Names can hold neither '#' nor '$', so the last such
         * character in namespace + name always marks the split.
         */
        private static final Pattern namespacePattern = Pattern.compile(NS);

        /**
         * A NONE instances.
         */
        public static final Id NONE = new Id();

        private final String name;
        private final String namespace;
        private final String id;
        private final CharSequence source;

        /**
         * The {@code hashCode} for this class is immutable for the duration of
         * the instances existence.
         *
         * <p/>{@code hashCode} is needed frequently. We compute it once at
         * construction and then store it for later use as an optimization.
         */
        private final int hash;

        /**
         * Construct a NONE instance
         */
        private Id() {
            // The public constructors reject an empty name, so NONE is the only Id with an empty
            // name, and callers may test for it with ==. Its hash is 0 rather than the value of
            // the formula below.
            name = "";
            namespace = "";
            id = "";
            source = "";
            //immutable hash code
            hash = 0;
        }

        /**
         * Construct an instance of this class.
         *
         * @param name the name of the object. Required.
         * @param namespace the namespace of the object.
         * @throws {@code IllegalArgumentException} if any parameter is {@code null}
         * @throws {@code IllegalArgumentException} if {@code name} or {@code namespace} is malformed.
         */
        public Id(String name, String namespace) {
            this(name, namespace, null);
        }

        /**
         * Construct an instance of this class.
         *
         * @param name the name of the object. Required.
         * @param namespace the namespace of the object.
         * @param source the source
         * @throws {@code IllegalArgumentException} if {@code name} or {@code namespace} is {@code null}
         * @throws {@code IllegalArgumentException} if {@code name} or {@code namespace} is malformed.
         */
        public Id(String name, String namespace, CharSequence source) {
            // Both null checks come first, so the pattern matchers below are never given null.
            if (name == null)
                throw new IllegalArgumentException();

            if (namespace == null)
                throw new IllegalArgumentException();

            // The name needs at least one character, so an empty name fails here.
            if (!namePattern.matcher(name).matches())
                throw new IllegalArgumentException(namespace + name + " is a malformed id");

            if (!namespacePattern.matcher(namespace).matches())
                throw new IllegalArgumentException(namespace + name + " is a malformed id due to " + namespace + " component");


            // A null source is replaced so getSource and toString never yield null. For example,
            // toString gives "com.example#Foo[ N/A ]".
            source = (source == null) ? "N/A" : source;

            this.name = name;
            this.namespace = namespace;
            // No separator is added because the namespace already ends in '#' or '$'.
            // "com.example#" + "Foo" gives "com.example#Foo", which makeId splits back into the
            // same two parts.
            this.id = namespace + name;
            this.source = source;

            // initialize hash for immutability
            int result = name.hashCode() + 2;
            // Worked example: name "a" (hashCode 97) gives 99, then namespace "#" (hashCode 35)
            // gives 17 * 99 + 35 + 1 = 1719. Equal name and namespace always give equal hashes, as
            // equals requires.
            result = 17 * result + namespace.hashCode() + 1;
            hash = result;

        }


        /**
         * Construct an instance of this class.
         *
         * @param fullName a {@code CharSequence} denoting the full name of the object.
         *                 The namespace ends at the last '#' or '$'
         *                 delimiter; the rest is the name. Required.
         */
        public static Id makeId(CharSequence fullName) {
            // The scan runs from the end, so the split is at the last '#' or '$'. "ns#Outer$Inner"
            // gives namespace "ns#Outer$" and name "Inner". A trailing delimiter leaves an empty
            // name, which the constructor rejects. Text with no delimiter reaches the throw below.
            for(int i = fullName.length(); i > 0; i--) {
                if(fullName.charAt(i - 1) == '#' || fullName.charAt(i - 1) == '$') {
                    String assembly = fullName.subSequence(0, i).toString();
                    String name = fullName.subSequence(i, fullName.length()).toString();

                    return new Id(name, assembly);
                }
            }

            throw new IllegalArgumentException("Could not create Model ID for \'" + fullName + "\'");
        }

        /**
         * Get the namespace from the key.
         *
         * @return the namespace
         */
        public String getNamespace() {
            return namespace;
        }

        /**
         * Get the name.
         *
         * @return the name
         */
        public String getName() {
            return name;
        }

        public CharSequence getSource() {
            return source;
        }

        /**
         * Get the id.
         *
         * @return the id
         */
        public String getId() {
            return id;
        }

        /**
         * Return the hash code for this object. The hash code for this object
         * is computed at construct time and cached. Subsequent calls to
         * {@code hashCode} will return this computed value, there-by
         * minimizing the hashCode overhead.
         */
        @Override
        public int hashCode() {
            return hash;
        }

        /**
         * Compare the specified object for equality with this objct. This
         * method returns {@code true} if and only if the name and namespace of
         * this are {@code equals} to the name and namespace of the specified
         * object.
         *
         * @param obj the object to compare with {@code this}
         * @return the result of the comparison
         * @see java.lang.Object#equals(Object obj)
         */
        @Override
        public boolean equals(final Object obj) {
            //is the object an instance of this class
            if (obj instanceof Id) {
                final Id that = (Id) obj;

                // The cached hash is compared first as a cheap rejection. It never wrongly
                // rejects, because equal parts give equal hashes.
                return this.hashCode() == that.hashCode()
                       && this.getName().equals(that.getName())
                       && this.getNamespace().equals(that.getNamespace());
            }

            return false;
        }

        /**
         * Compare this instance with the argument instance to determine
         * relative ordering. The comparison is based on comparing the
         * namespaces first. If they are equal, their simple names are then
         * consulted.
         *
         * @param id the instance with which to compare
         * @return a negative value, zero or a positive value
         */
        @Override
        public int compareTo(final Id id) {
            // Uses the same fields as equals, so compareTo returns 0 exactly when equals is true.
            // NONE sorts before every other id, since its parts are empty and every other
            // namespace holds a '#'.
            int c = namespace.compareTo(id.namespace);

            if(c == 0) {
                c = name.compareTo(id.name);
            }

            return c;
        }

        /**
         * Retrieve a string representation for this instance
         *
         * @return a formatted string representation for this instance
         */
        @Override
        public String toString() {
            return getNamespace() + getName() + "[ " + getSource() + " ]";
        }
    }
}
