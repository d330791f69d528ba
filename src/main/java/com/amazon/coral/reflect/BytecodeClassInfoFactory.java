/*
 * Builds ClassInfo for a concrete class by evaluating the bytecode dataflow of its declared
 * methods and constructors. This tells it which field each no-argument getter returns, which field
 * each one-argument setter writes, and which field each constructor parameter ends up in.
 * Per-class results go into three concurrent caches keyed by Class. Getters are resolved before
 * constructors because constructor parameters are named through the cached getters. Calls into
 * inherited code are resolved by analysing superclasses on demand. Interfaces, and any class whose
 * analysis throws, are handled by a ReflectiveClassInfoFactory instead.
 */
package com.amazon.coral.reflect;

import com.amazon.coral.reflect.asm.Type;
import com.amazon.coral.reflect.dataflow.CompositeInterpreter;
import com.amazon.coral.reflect.dataflow.Dataflow;
import com.amazon.coral.reflect.dataflow.DataflowBuilder;
import com.amazon.coral.reflect.dataflow.Evaluator;
import com.amazon.coral.reflect.dataflow.GetCallTracker;
import com.amazon.coral.reflect.dataflow.GetTracker;
import com.amazon.coral.reflect.dataflow.Identifier;
import com.amazon.coral.reflect.dataflow.PutCallTracker;
import com.amazon.coral.reflect.dataflow.PutCallTracker.Call;
import com.amazon.coral.reflect.dataflow.PutTracker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates {@link ClassInfo} instances for constructing and deconstructing
 * objects of the specified type.
 */
public class BytecodeClassInfoFactory implements ClassInfoFactory {
    private static final List<String> DEFAULT_CONSTRUCTOR_PROPERTIES = Collections.emptyList();
    /**
     * Static, so one builder and one evaluator are shared by every factory instance and thread;
     * each analysis creates its own trackers, so no per-call state lives in these two objects.
     */
    private static final DataflowBuilder builder;
    private static final Evaluator evaluator;
    private static final Log log;

    static {
        builder = new DataflowBuilder();
        evaluator = new Evaluator();
        log = LogFactory.getLog(BytecodeClassInfoFactory.class);
    }

    /**
     * Getter analysis per class, keyed by the getter method's own Identifier; it is written once
     * per class with putIfAbsent and read by getNameForField and by subclass resolution.
     */
    private final ConcurrentMap<Class<?>, Map<Identifier, AccessInfo>> resolvedGetters;
    /**
     * Setter analysis per class, with the same keying and write-once rule as resolvedGetters.
     */
    private final ConcurrentMap<Class<?>, Map<Identifier, AccessInfo>> resolvedSetters;
    /**
     * Constructor analysis per class, keyed by constructor Identifier, holding the field each
     * parameter is stored into.
     */
    private final ConcurrentMap<Class<?>, Map<Identifier, AssignmentInfo>> resolvedConstructors;
    /**
     * Fallback used for interfaces and for any class whose bytecode analysis fails.
     */
    private final ReflectiveClassInfoFactory reflectiveFactory;
    private final InstantiatorFactory instantiatorFactory;
    private final InvokerFactory invokerFactory;

    public BytecodeClassInfoFactory(InstantiatorFactory instantiatorFactory, InvokerFactory invokerFactory) {
        super();
        // Both factories are required; a null argument fails fast with IllegalArgumentException.
        if (instantiatorFactory == null)
            throw new IllegalArgumentException();
        if (invokerFactory == null)
            throw new IllegalArgumentException();
        resolvedGetters = new ConcurrentHashMap<Class<?>, Map<Identifier, AccessInfo>>();
        resolvedSetters = new ConcurrentHashMap<Class<?>, Map<Identifier, AccessInfo>>();
        resolvedConstructors = new ConcurrentHashMap<Class<?>, Map<Identifier, AssignmentInfo>>();
        reflectiveFactory = new ReflectiveClassInfoFactory(instantiatorFactory, invokerFactory);
        this.instantiatorFactory = instantiatorFactory;
        this.invokerFactory = invokerFactory;
    }

    public BytecodeClassInfoFactory() {
        this(SystemInstantiatorFactory.newInstance(), SystemInvokerFactory.newInstance());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ClassInfo newClassInfo(Class<?> type) {
        if (type == null)
            throw new IllegalArgumentException();
        ClassInfo value;
        try {
            // Any Throwable from doResolve, including the Error it wraps failures in, is logged as
            // a warning, and the reflective result is returned instead, so callers never see an
            // analysis failure.
            value = type.isInterface() ? reflectiveFactory.newClassInfo(type) : doResolve(type);
        } catch (Throwable e) {
            if (log.isWarnEnabled()) {
                log.warn("Could not inspect " + type.toString(), e);
            }
            value = reflectiveFactory.newClassInfo(type);
        }

        return value;
    }

    /**
     * Runs the three analyses, which also fill the caches. It keeps only public members, names
     * properties with getName, and pairs getters with a setter or constructor parameter of the
     * same name. It then turns the methods into invokers and instantiators and merges superclass
     * properties. Calling it again for a cached class repeats the analysis, but the caches keep
     * their first maps.
     */
    private ClassInfo doResolve(Class<?> type) {
        Constructor<?>[] constructor = type.getDeclaredConstructors();
        Method[] method = type.getDeclaredMethods();

        try {
            Map<Identifier, AccessInfo> getters = doResolveGetters(type, method);
            Map<Identifier, AccessInfo> setters = doResolveSetters(type, method);
            // Must run after doResolveGetters, because getNameForField below reads resolvedGetters
            // for this type to name the constructor parameters.
            Map<Identifier, AssignmentInfo> constructors = doResolveConstructors(type, constructor);
            Map<String, Method> getterMethods = new HashMap<String, Method>();
            Map<String, Method> setterMethods = new HashMap<String, Method>();
            // Two getters that derive the same property name collide here, and whichever the
            // HashMap iterates last wins.
            for (AccessInfo info : getters.values()) {
                if (Modifier.isPublic(info.method.getModifiers())) {
                    String name = getName(info.method);
                    getterMethods.put(name, info.method);
                }
            }
            for (AccessInfo info : setters.values()) {
                if (Modifier.isPublic(info.method.getModifiers())) {
                    String name = getName(info.method);
                    setterMethods.put(name, info.method);
                }
            }
            // String[] keys use identity hashing, so every constructor keeps its own entry even
            // when two have equal name arrays.
            Map<String[], Constructor<?>> constructorMethods = new HashMap<String[], Constructor<?>>();
            for (AssignmentInfo info : constructors.values()) {
                if (Modifier.isPublic(info.constructor.getModifiers())) {
                    String[] name = new String[info.field.length];
                    for (int i = 0; i < info.field.length; i++) {
                        name[i] = getNameForField(type, info.field[i]);
                        // A parameter whose field is null, UNKNOWN or read by no cached getter
                        // gets no name, and the whole constructor is dropped. For example,
                        // Point(int x, int y) is kept as {"x","y"} only if getters getX and getY
                        // return those fields.
                        if (name[i] == null) {
                            name = null;
                            break;
                        }
                    }
                    if (name != null) {
                        constructorMethods.put(name, info.constructor);
                    }
                }
            }
            // Keep only getters whose property can also be set through a setter or a constructor.
            Iterator<Map.Entry<String, Method>> getterIterator = getterMethods.entrySet().iterator();
            while (getterIterator.hasNext()) {
                String name = getterIterator.next().getKey();
                // For example, a getter getId() is kept when setId exists or when any kept
                // constructor has "id" among its names; otherwise it is removed.
                if (!setterMethods.containsKey(name)) {
                    boolean found = false;
                    Iterator<String[]> constructorNames = constructorMethods.keySet().iterator();
                    while (!found && constructorNames.hasNext()) {
                        for (String key : constructorNames.next()) {
                            if (key.equals(name)) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        getterIterator.remove();
                    }
                }
            }
            Map<String, Invoker> getters0 = new HashMap<String, Invoker>();
            Map<String, Invoker> setters0 = new HashMap<String, Invoker>();
            Map<String[], Instantiator<?>> constructors0 = new HashMap<String[], Instantiator<?>>();
            for (Map.Entry<String, Method> e : getterMethods.entrySet()) {
                Method m = e.getValue();
                getters0.put(e.getKey(), invokerFactory.newInvoker(m.getDeclaringClass(), m.getName(), m.getParameterTypes()));
            }
            for (Map.Entry<String, Method> e : setterMethods.entrySet()) {
                Method m = e.getValue();
                setters0.put(e.getKey(), invokerFactory.newInvoker(m.getDeclaringClass(), m.getName(), m.getParameterTypes()));
            }
            for (Map.Entry<String[], Constructor<?>> e : constructorMethods.entrySet()) {
                Constructor<?> m = e.getValue();
                constructors0.put(e.getKey(),
                        instantiatorFactory.newInstantiator(m.getDeclaringClass(), m.getParameterTypes()));
            }
            // Superclasses up to but not including Object go through the public newClassInfo, so
            // each one gets the same reflective fallback. Because these puts follow the type's own
            // entries, a superclass property with the same name replaces the subclass one.
            for (Class<?> t = type.getSuperclass(); t != null && t != Object.class; t = t.getSuperclass()) {
                ClassInfo info = newClassInfo(t);
                for (String property : info.getGetterProperties())
                    getters0.put(property, info.getGetter(property));
                for (String property : info.getSetterProperties()) {
                    setters0.put(property, info.getSetter(property));
                }
            }
            return new ImmutableClassInfo(getters0, setters0, constructors0);
        } catch (Throwable t) {
            // Wraps any failure with the class name. newClassInfo catches it, but an Error thrown
            // from a nested doResolve during superclass lookup passes through the
            // shared-resolution methods first.
            throw new Error(type.toString(), t);
        }
    }

    /**
     * Walks from the type up through its superclasses, looking in each cached getter map for a
     * getter whose field equals id, and returns that getter's property name. Ancestors not yet
     * cached are skipped, and a null return means no getter was found.
     */
    private String getNameForField(Class<?> type, Identifier id) {
        for (; type != null; type = type.getSuperclass()) {
            Map<Identifier, AccessInfo> accessInfos = resolvedGetters.get(type);
            if (accessInfos != null) {
                for (AccessInfo info : accessInfos.values()) {
                    if (info.field.equals(id)) {
                        return getName(info.method);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Candidates are non-void methods with no parameters. When GetTracker finds the returned
     * field, the getter is resolved at once. When only GetCallTracker finds a called method, the
     * getter is unresolved until that method is mapped, either within this class or by the
     * superclass lookup in doResolveGettersShared.
     */
    private Map<Identifier, AccessInfo> doResolveGetters(Class<?> type, Method[] method) throws Throwable {
        HashMap<Identifier, TaggedMethod> taggedMethods = new HashMap<Identifier, TaggedMethod>();
        ArrayList<TaggedMethod> unresolvedTaggedMethods = new ArrayList<TaggedMethod>();
        for (int i = 0; i < method.length; i++) {
            Class<?> returnType = method[i].getReturnType();
            Class<?>[] parameterTypes = method[i].getParameterTypes();

            // hashCode matches the getter shape, so it is excluded by name to keep it from being
            // taken as a property.
            if (method[i].getName().equals("hashCode"))
                continue;

            if (returnType == void.class || parameterTypes.length != 0)
                continue;

            Dataflow dataflow = builder.getDataflow(method[i]);

            // Methods for which the builder yields no dataflow take no part in the analysis.
            if (dataflow == Dataflow.NONE)
                continue;

            TaggedMethod taggedMethod = new TaggedMethod();
            taggedMethod.method = method[i];

            GetTracker tracker = new GetTracker(log);
            GetCallTracker callTracker = new GetCallTracker(log);

            evaluator.evaluate(dataflow, new CompositeInterpreter(tracker, callTracker));

            Identifier field = tracker.getIdentifier();
            if (Identifier.UNKNOWN != field) {
                taggedMethod.field = field;
                Identifier key = getIdentifier(method[i]);
                taggedMethods.put(key, taggedMethod);
            } else {
                // Here field holds the Identifier of the called method, not a field; the loop
                // below rewrites it.
                field = callTracker.getIdentifier();
                if (Identifier.UNKNOWN != field) {
                    taggedMethod.field = field;
                    unresolvedTaggedMethods.add(taggedMethod);
                }
            }

        }

        // Repeats passes until one changes nothing, so chains resolve in any order. For example,
        // getA() calls getB() and getB() returns field b: after the first pass getA is keyed under
        // its own Identifier with field b, and a getC() calling getA() resolves on the next pass.
        boolean modified = false;
        do {
            modified = false;
            Iterator<TaggedMethod> unresolvedIterator = unresolvedTaggedMethods.iterator();
            while (unresolvedIterator.hasNext()) {
                TaggedMethod taggedMethod = unresolvedIterator.next();
                TaggedMethod actual = taggedMethods.get(taggedMethod.field);
                if (actual != null && actual.field != null) {
                    taggedMethod.field = actual.field;
                    Identifier key = getIdentifier(taggedMethod.method);
                    taggedMethods.put(key, taggedMethod);
                    unresolvedIterator.remove();
                    modified = true;
                }
            }
        } while (modified);
        return doResolveGettersShared(type, taggedMethods, unresolvedTaggedMethods);
    }

    /**
     * Converts resolved entries to AccessInfo. Each still-unresolved getter is matched against
     * ancestors' cached getters, resolving a superclass with doResolve when its cache is missing.
     * The map is then stored once for this type.
     */
    private Map<Identifier, AccessInfo> doResolveGettersShared(Class<?> type,
            HashMap<Identifier, TaggedMethod> resolved, ArrayList<TaggedMethod> unresolved) throws Throwable {
        Map<Identifier, AccessInfo> results = new HashMap<Identifier, AccessInfo>();

        for (Map.Entry<Identifier, TaggedMethod> e : resolved.entrySet()) {
            Method m = e.getValue().method;
            AccessInfo info = new AccessInfo(e.getValue().field, m);
            results.put(info.identifier, info);
        }

        for (TaggedMethod tagged : unresolved) {
            // The walk stops at the first ancestor with no getter for the called method. Matches
            // in successive ancestors are all stored under the same key, so the last one found
            // wins.
            for (Class<?> c = type.getSuperclass(); c != null; c = c.getSuperclass()) {
                Map<Identifier, AccessInfo> classAccess = resolvedGetters.get(c);
                if (classAccess == null) {
                    doResolve(c);
                    classAccess = resolvedGetters.get(c);
                }

                // The called method's name and descriptor are combined with the current ancestor's
                // internal name, because the ancestor's cache is keyed by its own method
                // Identifiers.
                Identifier method_id = new Identifier(Type.getInternalName(c), tagged.field.getName(),
                        tagged.field.getDesc());
                AccessInfo info = classAccess.get(method_id);
                if (info == null) {
                    break;
                }

                AccessInfo derived = new AccessInfo(info.field, tagged.method);
                results.put(derived.identifier, derived);

            }
        }

        // Keep the entry if another resolution stored one first.

        Map<Identifier, AccessInfo> existing = resolvedGetters.putIfAbsent(type, results);

        // All concurrent resolutions of one type therefore return the same stored map.
        if (existing != null) {
            results = existing;
        }

        return results;
    }

    /**
     * Candidates are methods with exactly one parameter, whatever their return type. A setter is
     * resolved when PutTracker reports exactly one known field assignment. Otherwise each call
     * recorded by PutCallTracker becomes a separate unresolved entry for the superclass lookup,
     * and a setter with no calls is dropped.
     */
    private Map<Identifier, AccessInfo> doResolveSetters(Class<?> type, Method[] method) throws Throwable {
        HashMap<Identifier, TaggedMethod> taggedMethods = new HashMap<Identifier, TaggedMethod>();
        ArrayList<TaggedMethod> unresolvedTaggedMethods = new ArrayList<TaggedMethod>();
        for (int i = 0; i < method.length; i++) {
            method[i].getReturnType();
            Class<?>[] parameterTypes = method[i].getParameterTypes();

            if (parameterTypes.length != 1)
                continue;

            Dataflow dataflow = builder.getDataflow(method[i]);

            if (dataflow == Dataflow.NONE)
                continue;

            TaggedMethod taggedMethod = new TaggedMethod();
            taggedMethod.method = method[i];

            PutTracker tracker = new PutTracker(log);
            PutCallTracker callTracker = new PutCallTracker(log);

            evaluator.evaluate(dataflow, new CompositeInterpreter(tracker, callTracker));

            Map<Identifier, Integer> parameters = tracker.getAssignments();
            if (parameters.size() == 1) {
                Map.Entry<Identifier, Integer> e = parameters.entrySet().iterator().next();
                taggedMethod.field = e.getKey();

                if (taggedMethod.field != Identifier.UNKNOWN) {
                    Identifier key = getIdentifier(method[i]);
                    taggedMethods.put(key, taggedMethod);
                    continue;
                }
            }
            List<Call> calls = callTracker.getCalls();
            for (int j = 0; j < calls.size(); j++) {
                TaggedMethod tagged = taggedMethod;
                // The first call reuses taggedMethod and later calls get copies, so one setter can
                // appear several times in the unresolved list.
                if (j > 0) {
                    tagged = new TaggedMethod();
                    tagged.method = taggedMethod.method;
                }
                tagged.field = calls.get(j).getIdentifier();

                unresolvedTaggedMethods.add(tagged);
            }
        }
        return doResolveSettersShared(type, taggedMethods, unresolvedTaggedMethods);
    }

    /**
     * Same steps as doResolveGettersShared, but the ancestor walk stops before Object. A type
     * whose superclass is Object therefore resolves none of its unresolved setters. Several
     * entries for one setter share its key, so the last match stored wins.
     */
    private Map<Identifier, AccessInfo> doResolveSettersShared(Class<?> type,
            HashMap<Identifier, TaggedMethod> resolved, ArrayList<TaggedMethod> unresolved) throws Throwable {
        Map<Identifier, AccessInfo> results = new HashMap<Identifier, AccessInfo>();

        for (Map.Entry<Identifier, TaggedMethod> e : resolved.entrySet()) {
            Method m = e.getValue().method;
            AccessInfo info = new AccessInfo(e.getValue().field, m);
            results.put(info.identifier, info);
        }

        for (TaggedMethod tagged : unresolved) {
            for (Class<?> c = type.getSuperclass(); c != Object.class; c = c.getSuperclass()) {
                Map<Identifier, AccessInfo> classAccess = resolvedSetters.get(c);
                if (classAccess == null) {
                    doResolve(c);
                    classAccess = resolvedSetters.get(c);
                }

                Identifier method_id = new Identifier(Type.getInternalName(c), tagged.field.getName(),
                        tagged.field.getDesc());
                AccessInfo info = classAccess.get(method_id);
                if (info == null) {
                    break;
                }

                AccessInfo derived = new AccessInfo(info.field, tagged.method);
                results.put(derived.identifier, derived);
            }
        }

        // Keep the entry if another resolution stored one first.

        Map<Identifier, AccessInfo> existing = resolvedSetters.putIfAbsent(type, results);

        if (existing != null) {
            results = existing;
        }

        return results;
    }

    /**
     * Gives each constructor one slot per parameter for the field that parameter is stored into.
     * It is resolved when every parameter is assigned exactly once. Otherwise its recorded calls
     * are kept for delegation to another constructor of this class or of the superclass.
     */
    private Map<Identifier, AssignmentInfo> doResolveConstructors(Class<?> type, Constructor<?>[] constructor)
            throws Throwable {
        HashMap<Identifier, TaggedConstructor> resolved = new HashMap<Identifier, TaggedConstructor>();
        ArrayList<TaggedConstructor> unresolved = new ArrayList<TaggedConstructor>();
        for (int i = 0; i < constructor.length; i++) {
            Dataflow dataflow = builder.getDataflow(constructor[i]);

            if (dataflow == Dataflow.NONE)
                continue;

            int len = constructor[i].getParameterTypes().length;
            int count = 0;

            PutTracker tracker = new PutTracker(log);
            PutCallTracker callTracker = new PutCallTracker(log);

            evaluator.evaluate(dataflow, new CompositeInterpreter(tracker, callTracker));

            Map<Identifier, Integer> parameters = tracker.getAssignments();

            TaggedConstructor tagged = new TaggedConstructor();
            tagged.constructor = constructor[i];

            for (int j = 0; j < len; j++)
                tagged.field.add(null);

            for (Map.Entry<Identifier, Integer> e : parameters.entrySet()) {
                int index = e.getValue();
                // A second assignment from the same parameter marks the slot UNKNOWN without
                // counting. So C(int v) doing a = v; b = v gives slot 0 = UNKNOWN with count 1 =
                // len, which is resolved, but doResolve later drops it because UNKNOWN names no
                // getter.
                if (tagged.field.set(index, e.getKey()) != null) {
                    tagged.field.set(index, Identifier.UNKNOWN);
                } else {
                    count++;
                }
            }

            // For example, Point(int x, int y) assigning this.x = x and this.y = y fills [x, y]
            // with count 2, which is resolved. Point(int x) calling this(x, 0) assigns nothing
            // directly and stays unresolved.
            if (count != len) {
                for (Call call : callTracker.getCalls()) {
                    tagged.delegate.add(call);
                }
                unresolved.add(tagged);
            } else {
                resolved.put(getIdentifier(constructor[i]), tagged);
            }
        }

        // Each call's parameters give, for every argument position of the target, the index of
        // this constructor's parameter passed there, or null. With Point(int, int) resolved to [x,
        // y] and this(x, 0) recorded as [0, null], slot 0 of Point(int x) becomes x. The entry
        // moves to resolved when the target's own slots hold no null.
        boolean modified = false;
        do {
            modified = false;
            Iterator<TaggedConstructor> unresolvedIterator = unresolved.iterator();
            while (unresolvedIterator.hasNext()) {
                TaggedConstructor unresolvedCtor = unresolvedIterator.next();

                for (Call call : unresolvedCtor.delegate) {
                    Identifier id = call.getIdentifier();
                    TaggedConstructor delegateCtor = resolved.get(id);
                    if (delegateCtor != null) {
                        int position = 0;
                        for (Integer param : call.getParameters()) {
                            Identifier field = delegateCtor.field.get(position++);
                            if (param != null && field != null && field != Identifier.UNKNOWN) {
                                unresolvedCtor.field.set(param, field);
                            }
                        }
                        boolean complete = true;
                        for (Identifier identifier : delegateCtor.field) {
                            if (identifier == null) {
                                complete = false;
                            }
                        }
                        if (complete) {
                            unresolvedIterator.remove();
                            resolved.put(getIdentifier(unresolvedCtor.constructor), unresolvedCtor);
                            modified = true;
                        }
                    }
                }
            }
        } while (modified);
        // Constructors still unresolved are assumed to delegate to the superclass and are handled
        // in the shared step.
        return doResolveConstructorsShared(type, resolved, unresolved);
    }

    /**
     * Resolved constructors are stored directly. For the others, each recorded call is looked up
     * among the direct superclass's cached constructors only, and the superclass is resolved on
     * demand. Argument n's field is copied into this constructor's slot for the passed parameter.
     * Unresolved constructors are stored even with null slots, which doResolve then drops.
     */
    private Map<Identifier, AssignmentInfo> doResolveConstructorsShared(Class<?> type,
            HashMap<Identifier, TaggedConstructor> resolved, ArrayList<TaggedConstructor> unresolved) throws Throwable {
        Map<Identifier, AssignmentInfo> results = new HashMap<Identifier, AssignmentInfo>();

        for (Map.Entry<Identifier, TaggedConstructor> e : resolved.entrySet()) {
            Constructor<?> c = e.getValue().constructor;
            Identifier[] fields = e.getValue().field.toArray(new Identifier[e.getValue().field.size()]);
            AssignmentInfo info = new AssignmentInfo(fields, c);
            results.put(info.identifier, info);
        }

        for (TaggedConstructor tagged : unresolved) {
            for (Call call : tagged.delegate) {
                Identifier id = call.getIdentifier();
                Map<Identifier, AssignmentInfo> superConstructors = resolvedConstructors.get(type.getSuperclass());
                if (superConstructors == null) {
                    doResolve(type.getSuperclass());
                    superConstructors = resolvedConstructors.get(type.getSuperclass());
                }
                AssignmentInfo a = superConstructors.get(id);
                if (a != null) {
                    for (int n = 0; n < call.getParameters().length; n++) {
                        Integer param = call.getParameters()[n];
                        if (param != null) {
                            int p = param;
                            Identifier f = a.field[n];
                            tagged.field.set(p, f);
                        }
                    }
                }
            }
            Identifier[] fields = tagged.field.toArray(new Identifier[tagged.field.size()]);
            AssignmentInfo info = new AssignmentInfo(fields, tagged.constructor);
            results.put(info.identifier, info);
        }

        // Keep the entry if another resolution stored one first.

        Map<Identifier, AssignmentInfo> existing = resolvedConstructors.putIfAbsent(type, results);

        if (existing != null) {
            results = existing;
        }

        return results;
    }

    /**
     * Keys a constructor by its declaring class's internal name, "<init>" and its JVM descriptor,
     * so each overload gets a distinct Identifier.
     */
    private static Identifier getIdentifier(Constructor<?> constructor) {
        String internalName = Type.getInternalName(constructor.getDeclaringClass());
        Identifier identifier = new Identifier(internalName, "<init>", Type.getConstructorDescriptor(constructor));
        return identifier;
    }

    /**
     * Keys a method by its declaring class's internal name, its name and its JVM descriptor, so
     * overloads are distinct.
     */
    private static Identifier getIdentifier(Method method) {
        String internalName = Type.getInternalName(method.getDeclaringClass());
        Identifier identifier = new Identifier(internalName, method.getName(), Type.getMethodDescriptor(method));
        return identifier;
    }

    /**
     * Strips leading characters up to the first uppercase letter or non-letter, then lowercases
     * the first remaining character. For example, getFirstName gives firstName, isValid gives
     * valid, setURL gives uRL, and get_x gives _x. An all-lowercase name such as size is returned
     * unchanged.
     */
    private String getName(Member member) {
        if (member == null)
            throw new IllegalArgumentException();
        String name = member.getName();
        for (int i = 0; i < name.length(); i++) {
            if (Character.isUpperCase(name.charAt(i)) || !Character.isLetter(name.charAt(i))) {
                name = name.substring(i);
                break;
            }
        }
        String rest = name.length() > 1 ? name.substring(1) : "";
        return Character.toLowerCase(name.charAt(0)) + rest;
    }

    /**
     * Links an accessor method, keyed by its own Identifier, to the field it reads or writes.
     */
    private static class AccessInfo {
        final Identifier identifier;
        final Identifier field;
        final Method method;

        AccessInfo(Identifier field, Method method) {
            identifier = getIdentifier(method);
            this.field = field;
            this.method = method;
        }
    }

    /**
     * field[i] is the field stored from constructor parameter i, and it may be null or UNKNOWN
     * when that could not be determined.
     */
    private static class AssignmentInfo {
        final Identifier identifier;
        final Identifier[] field;
        final Constructor<?> constructor;

        AssignmentInfo(Identifier[] field, Constructor<?> constructor) {
            identifier = getIdentifier(constructor);
            this.field = field;
            this.constructor = constructor;
        }
    }

    /**
     * Working state for one constructor during analysis: per-parameter field slots plus the calls
     * recorded while evaluating it, used for delegation.
     */
    private static class TaggedConstructor {
        private Constructor<?> constructor;
        private ArrayList<Identifier> field;
        private ArrayList<Call> delegate;

        private TaggedConstructor() {
            field = new ArrayList<Identifier>();
            delegate = new ArrayList<Call>();
        }
    }

    /**
     * While unresolved, field holds the Identifier of the method called instead of a field.
     */
    private static class TaggedMethod {
        private Identifier field;
        private Method method;
    }
}
