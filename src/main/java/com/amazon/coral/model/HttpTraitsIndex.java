package com.amazon.coral.model;

import com.amazon.coral.reflect.BytecodeClassInfoFactory;
import com.amazon.coral.reflect.ClassInfo;
import com.amazon.coral.reflect.ClassInfoFactory;
import com.amazon.coral.reflect.Instantiator;
import com.amazon.coral.reflect.Invoker;
import com.amazon.coral.util.http.uri.Matcher;
import com.amazon.coral.util.http.uri.UriPattern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Caches the HTTP traits for each model loaded in the index.
 */
public class HttpTraitsIndex extends WrappedModelIndex<ModelIndex>
{
    private static final ClassInfoFactory classInfoFactory = new BytecodeClassInfoFactory();

    private final Map<Model, StructureInfo> structures;

    private final Map<ServiceModel, Map<OperationModel, UriPattern>> uriPatterns;

    private final Map<ServiceModel, Map<String, Map<Matcher, OperationModel>>> operations;

    /**
     * Constructor.
     */
    public HttpTraitsIndex(final ModelIndex index)
    {
        super(index);

        // build maps

        structures = new HashMap<Model, StructureInfo>();
        operations = new HashMap<ServiceModel, Map<String, Map<Matcher, OperationModel>>>();
        uriPatterns = new HashMap<ServiceModel, Map<OperationModel, UriPattern>>();

        // Structures are loaded before services. A parent is loaded on demand through recursion,
        // so the order getModels returns does not matter.
        for (Model.Id id : getModels(StructureModel.class)) {
            StructureModel structure = (StructureModel) getModel(id);
            loadStructure(structure);
        }

        for (final Model.Id id : getModels(ServiceModel.class)) {
            loadService((ServiceModel) getModel(id));
        }
    }

    // API ---------------------------------------------------------------------

    /**
     * Get the UriPattern for the given operation.
     */
    public UriPattern getUriPattern(ServiceModel service, OperationModel operation)
    {
        // Returns null when the service has no operation with HttpTraits.
        Map<OperationModel, UriPattern> operations = uriPatterns.get(service);
        return operations == null ? null : operations.get(operation);
    }

    /**
     * Returns the URI matchers of the operations bound to the given verb.
     *
     * @param serviceModel The service model.
     * @param verb The GET/POST/etc for a request.
     */
    public Map<Matcher, OperationModel> getOperationMatchers(final ServiceModel serviceModel, final String verb)
    {
        // Returns null for an unknown service or for a verb no operation uses. The verb is a plain
        // HashMap key, so it must match the stored verb exactly, including case.
        Map<String, Map<Matcher, OperationModel>> verbMap = operations.get(serviceModel);
        return verbMap == null ? null : verbMap.get(verb);
    }

    /**
     * Get structure info by the given structure model.
     */
    public StructureInfo getStructure(Model model)
    {
        // Unlike the other lookups, this one throws instead of returning null. That includes
        // structures skipped for lacking JavaTraits.
        StructureInfo info = structures.get(model);
        if (info == null) {
            throw new RuntimeException("Model " + model + " not found in HttpTraitsIndex");
        }
        return info;
    }

    // PRIVATE -----------------------------------------------------------------

    private void loadStructure(StructureModel model)
    {
        // double check that structure hasn't already been loaded
        if (structures.get(model) != null) {
            // A structure already built as some child's parent is not built again. This keeps each
            // model to one StructureInfo.
            return;
        }

        // ignore structure models lacking java traits
        JavaTraits traits = model.getTraits(JavaTraits.class);
        // Structures without JavaTraits get no StructureInfo. A child whose parent was skipped
        // gets a null parent and inherits nothing.
        if (traits == null) {
            return;
        }

        StructureInfo parent = null;
        if (!model.getParent().equals(Model.Id.NONE)) {
            StructureModel parentStructure = (StructureModel) getModel(model.getParent());
            // The parent is built first so the child can copy its members as defaults.
            loadStructure(parentStructure);
            parent = structures.get(parentStructure);
        }

        structures.put(model, new StructureInfo(model, this, parent));
    }

    private void loadService(ServiceModel service)
    {
        // no synchronization needed as this method is only called by the
        // constructor

        // Put models for each http verb into a hashmap.
        Map<String, Map<Matcher, OperationModel>> verbMap = new HashMap<String, Map<Matcher, OperationModel>>();
        // Each operation gets one UriPattern. The same pattern backs both its matcher and
        // getUriPattern.
        Map<OperationModel, UriPattern> operationPatterns = new HashMap<OperationModel, UriPattern>();

        for (Model.Id id : service.getOperations()) {
            OperationModel operation = (OperationModel) getModel(id);
            HttpTraits traits = operation.getTraits(HttpTraits.class);
            if (traits != null) {
                String verb = traits.getVerb();
                UriPattern pattern;
                Map<Matcher, OperationModel> opMatchers = verbMap.get(verb);
                if (opMatchers == null) {
                    opMatchers = new HashMap<Matcher, OperationModel>();
                    verbMap.put(verb, opMatchers);
                }
                pattern = new UriPattern(traits.getUri());
                opMatchers.put(pattern.newMatcher(), operation);
                operationPatterns.put(operation, pattern);
            }
        }

        // A service with no HTTP-bound operations gets no entry, so the getters return null rather
        // than an empty map.
        if (verbMap.size() > 0) {
            operations.put(service, verbMap);
        }
        if (operationPatterns.size() > 0) {
            // Patterns are merged into an existing entry rather than replacing it.
            Map<OperationModel, UriPattern> existingPatterns = uriPatterns.get(service);
            if (existingPatterns != null) {
                existingPatterns.putAll(operationPatterns);
            } else {
                uriPatterns.put(service, operationPatterns);
            }
        }
    }

    /**
     * Contains the information needed to map a field on a structure to a Java
     * field in its generated class.
     */
    public static class MemberInfo
    {
        private final Model targetModel;
        private final Invoker getter;
        private final Invoker setter;

        MemberInfo(Model targetModel, ClassInfo classInfo, String memberJavaName)
        {
            // Accessors are looked up by the member's Java name. If either lookup yields null, the
            // constructor below throws IllegalArgumentException.
            this(targetModel, classInfo.getGetter(memberJavaName), classInfo.getSetter(memberJavaName));
        }

        private MemberInfo(Model targetModel, Invoker getter, Invoker setter)
        {
            if (targetModel == null) {
                throw new IllegalArgumentException();
            }
            if (getter == null) {
                throw new IllegalArgumentException();
            }
            if (setter == null) {
                throw new IllegalArgumentException();
            }

            this.targetModel = targetModel;
            this.getter = getter;
            this.setter = setter;
        }

        /**
         * The target model of this member.
         * 
         * @return The target model.
         */
        public Model getTargetModel()
        {
            return this.targetModel;
        }

        public Invoker getGetter()
        {
            return getter;
        }

        public Invoker getSetter()
        {
            return setter;
        }
    }

    /**
     * Contains the information needed to map a model member to a field in its
     * generated Java class that is named.
     */
    public static class NamedMemberInfo extends MemberInfo
    {
        private final String name;

        NamedMemberInfo(Model targetModel, ClassInfo classInfo, String memberJavaName, String name)
        {
            // A null name is rejected after the accessors are resolved.
            super(targetModel, classInfo, memberJavaName);
            if (name == null) {
                throw new IllegalArgumentException();
            }
            this.name = name;
        }

        /**
         * Returns the name to use in the HTTP message, such as the name of a
         * header or a label.
         * 
         * @return The name.
         */
        public String getName()
        {
            return name;
        }
    }

    /**
     * Contains the HTTP mapping traits for a particular structure model.
     */
    public static class StructureInfo
    {
        /**
         * Each instance is built once at index construction. It is then only read.
         */
        private final List<NamedMemberInfo> labeledMembers = new ArrayList<NamedMemberInfo>();

        private final List<NamedMemberInfo> headerMembers = new ArrayList<NamedMemberInfo>();

        private MemberInfo headersMapMember = null;

        private MemberInfo payloadMember = null;

        private MemberInfo queryMapMember = null;

        private MemberInfo statusMember = null;

        private MemberInfo uriMember = null;

        private final Instantiator instantiator;

        private final Set<String> requestFieldFilter;

        private final Set<String> responseFieldFilter;

        StructureInfo(StructureModel model, HttpTraitsIndex index, StructureInfo parent)
        {
            // obtain the ClassInfo
            JavaTraits traits = model.getTraits(JavaTraits.class);
            if (traits == null) {
                throw new IllegalArgumentException();
            }
            String className = traits.getClassName();
            ClassInfo classInfo;
            try {
                // Any failure to load the class or build its ClassInfo is wrapped and rethrown,
                // which aborts construction of the whole index.
                Class<?> structureClass = Class.forName(className);
                classInfo = classInfoFactory.newClassInfo(structureClass);
            }
            catch (Throwable t) {
                throw new RuntimeException(t);
            }

            Set<String> mutableRequestFieldFilter = new HashSet<String>();
            Set<String> mutableResponseFieldFilter = new HashSet<String>();

            // copy parent traits as defaults, then override with traits on this
            // model
            if (parent != null) {
                // Inherited list members come first and this model's members are appended after
                // them. A single-valued member set below replaces the inherited one. A later
                // member with the same trait replaces an earlier one.
                labeledMembers.addAll(parent.labeledMembers);
                headerMembers.addAll(parent.headerMembers);
                headersMapMember = parent.headersMapMember;
                payloadMember = parent.payloadMember;
                queryMapMember = parent.queryMapMember;
                statusMember = parent.statusMember;
                uriMember = parent.uriMember;
                mutableRequestFieldFilter.addAll(parent.requestFieldFilter);
                mutableResponseFieldFilter.addAll(parent.responseFieldFilter);
            }

            for (CharSequence memberName : model.getMemberNames()) {

                // load the reference model
                ReferenceModel memberModel = model.getMemberModel(memberName);
                // A member without JavaNameTraits makes this line throw.
                String javaName = memberModel.getTraits(JavaNameTraits.class).getName();
                Model targetModel = index.getModel(memberModel.getTarget());
                // Members bound to an HTTP part are filtered from the body. Headers, the headers
                // map, payload and uri are filtered from both request and response. Labels and the
                // query map are filtered from the request only, status from the response only, and
                // plain members from neither. Only the first matching trait in this chain is used.
                boolean filterFromRequest = true;
                boolean filterFromResponse = true;

                // header member
                if (memberModel.getTraits(HttpHeaderTraits.class) != null) {
                    HttpHeaderTraits t = memberModel.getTraits(HttpHeaderTraits.class);
                    String headerName = t.getHeader();
                    headerMembers.add(new NamedMemberInfo(targetModel, classInfo, javaName, headerName));
                }

                // Same for labels
                else if (memberModel.getTraits(HttpLabelTraits.class) != null) {
                    String labelName = memberModel.getTraits(HttpLabelTraits.class).getLabel();
                    labeledMembers.add(new NamedMemberInfo(targetModel, classInfo, javaName, labelName));
                    filterFromResponse = false;
                }

                // default HttpHeaders
                else if (memberModel.getTraits(HttpHeadersTraits.class) != null) {
                    headersMapMember = new MemberInfo(targetModel, classInfo, javaName);
                }

                // default payload
                else if (memberModel.getTraits(HttpPayloadTraits.class) != null) {
                    payloadMember = new MemberInfo(targetModel, classInfo, javaName);
                }

                // default query
                else if (memberModel.getTraits(HttpQueryStringTraits.class) != null) {
                    queryMapMember = new MemberInfo(targetModel, classInfo, javaName);
                    filterFromResponse = false;
                }

                // default status
                else if (memberModel.getTraits(HttpStatusTraits.class) != null) {
                    statusMember = new MemberInfo(targetModel, classInfo, javaName);
                    filterFromRequest = false;
                }

                // default uri
                else if (memberModel.getTraits(HttpUriTraits.class) != null) {
                    uriMember = new MemberInfo(targetModel, classInfo, javaName);
                }

                else {
                    filterFromRequest = false;
                    filterFromResponse = false;
                }

                if (filterFromRequest) {
                    mutableRequestFieldFilter.add(javaName);
                }
                if (filterFromResponse) {
                    mutableResponseFieldFilter.add(javaName);
                }

            }

            // The empty parameter-type list selects the no-argument constructor.
            this.instantiator = classInfo.getInstantiator(Collections.<Class< ? >>emptyList());
            // The filters are unmodifiable, so callers cannot change them.
            this.requestFieldFilter = Collections.unmodifiableSet(mutableRequestFieldFilter);
            this.responseFieldFilter = Collections.unmodifiableSet(mutableResponseFieldFilter);

        }

        public Iterable<NamedMemberInfo> getLabeledMembers()
        {
            return labeledMembers;
        }

        public Iterable<NamedMemberInfo> getHeaderMembers()
        {
            return headerMembers;
        }

        /**
         * Returns the member to use for HTTP headers, or <tt>null</tt> if not
         * set.
         */
        public MemberInfo getHeadersMapMember()
        {
            return headersMapMember;
        }

        /**
         * Returns the member to use for query-strings, or <tt>null</tt> if not
         * set.
         */
        public MemberInfo getQueryMapMember()
        {
            return queryMapMember;
        }

        /**
         * Returns the member to use for HTTP status, or <tt>null</tt> if not
         * set.
         */
        public MemberInfo getStatusMember()
        {
            return statusMember;
        }

        /**
         * Returns the member to use for HTTP URI, or <tt>null</tt> if not set.
         */
        @Deprecated
        public MemberInfo getUriMember()
        {
            return uriMember;
        }

        /**
         * Returns the member to use for the payload, or <tt>null</tt> if not
         * set.
         */
        public MemberInfo getPayloadMember()
        {
            return payloadMember;
        }

        /**
         * Returns the instantiator to use.
         */
        public Instantiator getInstantiator()
        {
            return instantiator;
        }

        /**
         * Returns the set of member names that need to be filtered from a
         * request.
         */
        public Set<String> getRequestFieldFilter()
        {
            return requestFieldFilter;
        }

        /**
         * Returns the set of member names that need to be filtered from a
         * response.
         */
        public Set<String> getResponseFieldFilter()
        {
            return responseFieldFilter;
        }

    }

}
