/*
 * Builds a Jackson 1.x ObjectMapper whose configuration is fixed once it is handed out. The nested
 * Builder owns one mapper created up front. Each with* method first checks that build has not been
 * called, then forwards to a private unsafe* method that applies the change through the superclass
 * implementation. build marks the builder finished and returns that same mapper, so any later
 * with* call fails with IllegalStateException. Every public configuration method the mapper
 * overrides throws UnsupportedOperationException, and all Builder methods synchronize on the
 * builder, which guards the shared isBuilt flag.
 */
package com.amazon.cloud9.jackson;

import java.text.DateFormat;

import javax.annotation.concurrent.GuardedBy;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.map.AnnotationIntrospector;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.DeserializerProvider;
import org.codehaus.jackson.map.HandlerInstantiator;
import org.codehaus.jackson.map.InjectableValues;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.PropertyNamingStrategy;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.SerializerFactory;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.introspect.VisibilityChecker;
import org.codehaus.jackson.map.jsontype.NamedType;
import org.codehaus.jackson.map.jsontype.SubtypeResolver;
import org.codehaus.jackson.map.jsontype.TypeResolverBuilder;
import org.codehaus.jackson.map.ser.FilterProvider;
import org.codehaus.jackson.map.type.TypeFactory;
import org.codehaus.jackson.node.JsonNodeFactory;

/**
 * An instance of Jackson's object mapper that cannot be modified after being
 * constructed.
 */
public class ImmutableObjectMapper extends ObjectMapper {

    /**
     * A builder for {@link ImmutableObjectMapper immutable objects mappers}.
     */
    public static class Builder {
        /**
         * Created eagerly with the Builder, so every with* call changes this one instance in
         * place; there is no copy step, and build hands out exactly this object.
         */
        private final ImmutableObjectMapper mapper = new ImmutableObjectMapper();

        /**
         * Goes from false to true in build and is never reset, so a builder is single-use; it is
         * read and written only while the builder's monitor is held.
         */
        @GuardedBy("this")
        private boolean isBuilt = false;

        /**
         * Can be called more than once, and each call returns the same mapper instance rather than
         * a new one. Because build takes the same lock as the with* methods, a with* call racing
         * with build either finishes before it or sees isBuilt and throws.
         */
        public synchronized ImmutableObjectMapper build() {
            isBuilt = true;
            return mapper;
        }

        /**
         * Takes no lock of its own; each caller is a synchronized with* method, so the builder's
         * monitor is already held when the flag is read.
         */
        @GuardedBy("this")
        private void ensureMutable() {
            // IllegalStateException here marks misuse of the builder, distinct from the
            // UnsupportedOperationException the built mapper throws when it is mutated directly.
            if (isBuilt) {
                throw new IllegalStateException(
                        "Builder is immutable once build is called.");
            }
        }

        /**
         * Pattern shared by every with* method: check mutability first so nothing is applied after
         * build, forward to the matching unsafe* method, discard the mapper it returns, and return
         * this for chaining.
         */
        public synchronized Builder withFeature(
                SerializationConfig.Feature f, boolean state) {
            ensureMutable();
            mapper.unsafeConfigure(f, state);
            return this;
        }

        /**
         * Example: withFeature(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
         * followed by build yields a mapper that skips unrecognized JSON fields while reading,
         * instead of failing.
         */
        public synchronized Builder withFeature(
                DeserializationConfig.Feature f, boolean state) {
            ensureMutable();
            mapper.unsafeConfigure(f, state);
            return this;
        }

        public synchronized Builder withFeature(JsonParser.Feature f,
                boolean state) {
            ensureMutable();
            mapper.unsafeConfigure(f, state);
            return this;
        }

        public synchronized Builder withFeature(JsonGenerator.Feature f,
                boolean state) {
            ensureMutable();
            mapper.unsafeConfigure(f, state);
            return this;
        }

        /**
         * Default-typing calls on one builder all replace the same typer, so the last one made
         * wins; for instance, enabling and then calling this leaves default typing off.
         */
        public synchronized Builder withDefaultTypingDisabled() {
            ensureMutable();
            mapper.unsafeDisableDefaultTyping();
            return this;
        }

        /**
         * Resolves to OBJECT_AND_NON_CONCRETE applicability, WRAPPER_ARRAY inclusion and
         * class-name type ids, through the two delegating unsafe* overloads.
         */
        public synchronized Builder withDefaultTypingEnabled() {
            ensureMutable();
            mapper.unsafeEnableDefaultTyping();
            return this;
        }

        public synchronized Builder withDefaultTypingEnabled(
                DefaultTyping applicability, JsonTypeInfo.As includeAs) {
            ensureMutable();
            mapper.unsafeEnableDefaultTyping(applicability, includeAs);
            return this;
        }

        /**
         * Uses WRAPPER_ARRAY inclusion: a polymorphic value is written as a two-element array
         * holding the type id first and then the value.
         */
        public synchronized Builder withDefaultTypingEnabled(DefaultTyping dti) {
            ensureMutable();
            mapper.unsafeEnableDefaultTyping(dti);
            return this;
        }

        /**
         * Writes the type id as an extra property named propertyName inside the object, instead of
         * wrapping the value in an array.
         */
        public synchronized Builder withDefaultTypingAsPropertyEnabled(
                DefaultTyping applicability, String propertyName) {
            ensureMutable();
            mapper.unsafeEnableDefaultTypingAsProperty(applicability,
                                                       propertyName);
            return this;
        }

        /**
         * This is the point at which modules take effect; the built mapper's registerModule and
         * withModule both throw, so every module has to be added here before build.
         */
        public synchronized Builder withModule(org.codehaus.jackson.map.Module module) {
            ensureMutable();
            mapper.unsafeRegisterModule(module);
            return this;
        }

        /**
         * Registrations accumulate in the mapper's current subtype resolver. A later
         * withSubtypeResolver call replaces the resolver holding these classes, so set the
         * resolver first.
         */
        public synchronized Builder withSubtypes(
                Class<?>... classes) {
            ensureMutable();
            mapper.unsafeRegisterSubtypes(classes);
            return this;
        }

        /**
         * Same as the class overload, but each NamedType also carries the logical type name used
         * as its id.
         */
        public synchronized Builder withSubtypes(NamedType... types) {
            ensureMutable();
            mapper.unsafeRegisterSubtypes(types);
            return this;
        }

        public synchronized Builder withDateFormat(DateFormat dateFormat) {
            ensureMutable();
            mapper.unsafeSetDateFormat(dateFormat);
            return this;
        }

        /**
         * Takes a fully configured typer for cases the withDefaultTypingEnabled variants cannot
         * express; passing null switches default typing off, exactly as withDefaultTypingDisabled
         * does.
         */
        public synchronized Builder withDefaultTyping(
                TypeResolverBuilder<?> typer) {
            ensureMutable();
            mapper.unsafeSetDefaultTyping(typer);
            return this;
        }

        /**
         * Replaces the whole deserialization config, so features set earlier through
         * withFeature(DeserializationConfig.Feature, ...) are lost unless cfg already has them;
         * call this before those finer-grained methods.
         */
        public synchronized Builder withDeserializationConfig(
                DeserializationConfig cfg) {
            ensureMutable();
            mapper.unsafeSetDeserializationConfig(cfg);
            return this;
        }

        public synchronized Builder withDeserializerProvider(DeserializerProvider p) {
            ensureMutable();
            mapper.unsafeSetDeserializerProvider(p);
            return this;
        }

        public synchronized Builder withFilters(FilterProvider filterProvider) {
            ensureMutable();
            mapper.unsafeSetFilters(filterProvider);
            return this;
        }

        public synchronized Builder withHandlerInstantiator(
                HandlerInstantiator hi) {
            ensureMutable();
            mapper.unsafeSetHandlerInstantiator(hi);
            return this;
        }

        public synchronized Builder withNodeFactory(JsonNodeFactory f) {
            ensureMutable();
            mapper.unsafeSetNodeFactory(f);
            return this;
        }

        /**
         * Sets how Java property names map to JSON field names for both reading and writing.
         */
        public synchronized Builder withPropertyNamingStrategy(
                PropertyNamingStrategy s) {
            ensureMutable();
            mapper.unsafeSetPropertyNamingStrategy(s);
            return this;
        }

        /**
         * Replaces the whole serialization config, so serialization features set earlier through
         * withFeature are lost unless cfg carries them; call it before those methods.
         */
        public synchronized Builder withSerializationConfig(
                SerializationConfig cfg) {
            ensureMutable();
            mapper.unsafeSetSerializationConfig(cfg);
            return this;
        }

        public synchronized Builder withSerializerFactory(SerializerFactory f) {
            ensureMutable();
            mapper.unsafeSetSerializerFactory(f);
            return this;
        }

        public synchronized Builder withSerializerProvider(SerializerProvider p) {
            ensureMutable();
            mapper.unsafeSetSerializerProvider(p);
            return this;
        }

        /**
         * Call this before any withSubtypes call, for the reason noted at that method.
         */
        public synchronized Builder withSubtypeResolver(SubtypeResolver r) {
            ensureMutable();
            mapper.unsafeSetSubtypeResolver(r);
            return this;
        }

        public synchronized Builder withTypeFactory(TypeFactory f) {
            ensureMutable();
            mapper.unsafeSetTypeFactory(f);
            return this;
        }

        /**
         * Replaces the visibility checker as a whole, while withVisibility adjusts one kind of
         * member; when combining both, call this one first so it does not override the finer
         * setting.
         */
        public synchronized Builder withVisibilityChecker(
                VisibilityChecker<?> vc) {
            ensureMutable();
            mapper.unsafeSetVisibilityChecker(vc);
            return this;
        }

        public synchronized Builder withInjectableValues(InjectableValues injectableValues) {
            ensureMutable();
            mapper.unsafeSetInjectableValues(injectableValues);
            return this;
        }

        /**
         * Chooses which property values are left out on output; for example, NON_NULL drops fields
         * whose value is null.
         */
        public synchronized Builder withSerializationInclusion(JsonSerialize.Inclusion incl) {
            ensureMutable();
            mapper.unsafeSetSerializationInclusion(incl);
            return this;
        }

        /**
         * Example: withVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY) lets private
         * fields be detected as properties.
         */
        public synchronized Builder withVisibility(JsonMethod forMethod,
                JsonAutoDetect.Visibility visibility) {
            ensureMutable();
            mapper.unsafeSetVisibility(forMethod, visibility);
            return this;
        }

    }

    /**
     * Runs the superclass no-argument constructor, so each new builder starts from Jackson's
     * default configuration.
     */
    private ImmutableObjectMapper() {
        // instances are only created through the Builder
    }

    /**
     * The unsafe* methods are private and reached only from the nested Builder. Each must call
     * super explicitly: the public overrides below throw, so calling configure or a setter on this
     * would always fail. The superclass's default-typing shortcuts call those overrides, so the
     * default-typing methods build the typer themselves and hand it to super.setDefaultTyping.
     */
    @SuppressWarnings("unused")
    private ObjectMapper unsafeConfigure(SerializationConfig.Feature f,
            boolean state) {
        return super.configure(f, state);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeConfigure(DeserializationConfig.Feature f,
            boolean state) {
        return super.configure(f, state);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeConfigure(JsonParser.Feature f, boolean state) {
        return super.configure(f, state);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeConfigure(JsonGenerator.Feature f, boolean state) {
        return super.configure(f, state);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeDisableDefaultTyping() {
        // Passing null to setDefaultTyping is how default typing is switched off.
        return super.setDefaultTyping(null);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeEnableDefaultTyping() {
        // Delegates with OBJECT_AND_NON_CONCRETE; that overload then delegates with WRAPPER_ARRAY
        // inclusion, ending in the typer built by the two-argument overload.
        return unsafeEnableDefaultTyping(DefaultTyping.OBJECT_AND_NON_CONCRETE);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeEnableDefaultTyping(DefaultTyping applicability,
            JsonTypeInfo.As includeAs) {
        // Id.CLASS makes the fully qualified Java class name the type id, and no custom id
        // resolver is passed.
        return super.setDefaultTyping(new DefaultTypeResolverBuilder(applicability)
                .init(JsonTypeInfo.Id.CLASS, null).inclusion(includeAs));
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeEnableDefaultTyping(DefaultTyping dti) {
        return unsafeEnableDefaultTyping(dti, JsonTypeInfo.As.WRAPPER_ARRAY);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeEnableDefaultTypingAsProperty(
            DefaultTyping applicability, String propertyName) {
        // Differs from the two-argument overload only in using PROPERTY inclusion with the named
        // type property.
        return super.setDefaultTyping(new DefaultTypeResolverBuilder(applicability)
                .init(JsonTypeInfo.Id.CLASS, null).inclusion(JsonTypeInfo.As.PROPERTY)
                .typeProperty(propertyName));
    }

    @SuppressWarnings("unused")
    private void unsafeRegisterModule(org.codehaus.jackson.map.Module module) {
        // Runs the module's setup against this instance, so its effects land in the mapper the
        // builder will hand out.
        super.registerModule(module);
    }

    @SuppressWarnings("unused")
    private void unsafeRegisterSubtypes(Class<?>... classes) {
        super.registerSubtypes(classes);
    }

    @SuppressWarnings("unused")
    private void unsafeRegisterSubtypes(NamedType... types) {
        super.registerSubtypes(types);
    }

    @SuppressWarnings("unused")
    private void unsafeSetDateFormat(DateFormat dateFormat) {
        super.setDateFormat(dateFormat);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeSetDefaultTyping(TypeResolverBuilder<?> typer) {
        return super.setDefaultTyping(typer);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeSetDeserializationConfig(
            DeserializationConfig cfg) {
        return super.setDeserializationConfig(cfg);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeSetDeserializerProvider(
            DeserializerProvider p) {
        return super.setDeserializerProvider(p);
    }

    @SuppressWarnings("unused")
    private void unsafeSetFilters(FilterProvider filterProvider) {
        super.setFilters(filterProvider);
    }

    @SuppressWarnings("unused")
    private void unsafeSetHandlerInstantiator(HandlerInstantiator hi) {
        super.setHandlerInstantiator(hi);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeSetNodeFactory(JsonNodeFactory f) {
        return super.setNodeFactory(f);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeSetPropertyNamingStrategy(PropertyNamingStrategy s) {
        return super.setPropertyNamingStrategy(s);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeSetSerializationConfig(SerializationConfig cfg) {
        return super.setSerializationConfig(cfg);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeSetSerializerFactory(SerializerFactory f) {
        return super.setSerializerFactory(f);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeSetSerializerProvider(SerializerProvider p) {
        return super.setSerializerProvider(p);
    }

    @SuppressWarnings("unused")
    private void unsafeSetSubtypeResolver(SubtypeResolver r) {
        super.setSubtypeResolver(r);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeSetTypeFactory(TypeFactory f) {
        return super.setTypeFactory(f);
    }

    @SuppressWarnings("unused")
    private void unsafeSetVisibilityChecker(VisibilityChecker<?> vc) {
        super.setVisibilityChecker(vc);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeSetInjectableValues(InjectableValues injectableValues) {
        return super.setInjectableValues(injectableValues);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeSetSerializationInclusion(JsonSerialize.Inclusion incl) {
        return super.setSerializationInclusion(incl);
    }

    @SuppressWarnings("unused")
    private ObjectMapper unsafeSetVisibility(JsonMethod forMethod,
            JsonAutoDetect.Visibility visibility) {
        return super.setVisibility(forMethod, visibility);
    }

    /**
     * Every override from here to the end throws UnsupportedOperationException with the message
     * Immutable, whatever the arguments, so holders of a built mapper cannot reconfigure it
     * through these methods.
     */
    @Override
    public ObjectMapper configure(SerializationConfig.Feature f, boolean state)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper configure(DeserializationConfig.Feature f, boolean state)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper configure(JsonParser.Feature f, boolean state)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper configure(JsonGenerator.Feature f, boolean state)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    /**
     * Rejected even though it would only remove behavior; all of the default-typing shortcuts fail
     * on the built mapper.
     */
    @Override
    public ObjectMapper disableDefaultTyping()
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper enableDefaultTyping()
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper enableDefaultTyping(DefaultTyping applicability,
            JsonTypeInfo.As includeAs) throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper enableDefaultTyping(DefaultTyping dti)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper enableDefaultTypingAsProperty(
            DefaultTyping applicability, String propertyName)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public void registerModule(org.codehaus.jackson.map.Module module)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public void registerSubtypes(Class<?>... classes)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public void registerSubtypes(NamedType... types)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    /**
     * No Builder method calls the superclass version of this setter.
     */
    @Override
    public ObjectMapper setAnnotationIntrospector(AnnotationIntrospector ai)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public void setDateFormat(DateFormat dateFormat)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    /**
     * The unsafe* default-typing methods call super.setDefaultTyping directly, so they bypass this
     * override.
     */
    @Override
    public ObjectMapper setDefaultTyping(TypeResolverBuilder<?> typer)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper setDeserializationConfig(DeserializationConfig cfg)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper setDeserializerProvider(DeserializerProvider p)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public void setFilters(FilterProvider filterProvider)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public void setHandlerInstantiator(HandlerInstantiator hi)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper setNodeFactory(JsonNodeFactory f)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper setPropertyNamingStrategy(PropertyNamingStrategy s)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper setSerializationConfig(SerializationConfig cfg)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper setSerializerFactory(SerializerFactory f)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper setSerializerProvider(SerializerProvider p)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public void setSubtypeResolver(SubtypeResolver r)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper setTypeFactory(TypeFactory f)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public void setVisibilityChecker(VisibilityChecker<?> vc)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    /**
     * Shares its name with Builder.withModule but always throws on the mapper; modules are
     * registered only through the builder.
     */
    @Override
    public ObjectMapper withModule(org.codehaus.jackson.map.Module module)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    /**
     * The varargs enable and disable shortcuts are blocked as well; the Builder has no varargs
     * form, so each feature is set with its own withFeature call.
     */
    @Override
    public ObjectMapper disable(DeserializationConfig.Feature... f)
            throws UnsupportedOperationException {
    	throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper disable(SerializationConfig.Feature... f) {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper enable(DeserializationConfig.Feature... f)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper enable(SerializationConfig.Feature... f)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper setInjectableValues(InjectableValues injectableValues) throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public ObjectMapper setSerializationInclusion(JsonSerialize.Inclusion incl) throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Immutable");
    }

    /**
     * On the built mapper this throws, whereas Builder.withVisibility reaches super.setVisibility
     * through unsafeSetVisibility.
     */
    @Override
    public ObjectMapper setVisibility(JsonMethod forMethod, JsonAutoDetect.Visibility visibility) throws UnsupportedOperationException {
    	throw new UnsupportedOperationException("Immutable");
    }
}
