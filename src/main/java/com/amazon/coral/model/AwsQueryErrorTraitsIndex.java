package com.amazon.coral.model;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Index to map AWS error codes to Coral modeled error structures. This is necessary to distinguish
 * between synthetic and declared error structures. Indexed errors which have a clash with a
 * synthetic error will log a warning.
 */
public class AwsQueryErrorTraitsIndex extends WrappedModelIndex<ModelIndex> {

    private static final Log log = LogFactory.getLog(AwsQueryErrorTraitsIndex.class);

    /*
     * A synthetic error code map. Only one error model per unique code name can be defined as
     * synthetic for a given index. Thus, this map can be global.
     */
    private final HashMap<CharSequence, StructureModel> syntheticErrorCodeMap =
            new HashMap<CharSequence, StructureModel>();

    /*
     * A global map of AWS error codes to modeled error structure models by their operation.
     */
    private final HashMap<Model.Id, HashMap<CharSequence, StructureModel>> operationErrorCodeMap =
            new HashMap<Model.Id, HashMap<CharSequence, StructureModel>>();

    /**
     * @param index
     *            base model to decorate
     */
    public AwsQueryErrorTraitsIndex(ModelIndex index) {
        super(index);

        /*
         * Index the global mapping of synthetic error models. This does not distinguish on
         * namespace when checking for synthetic conflicts because there can only be one synthetic
         * AWS exception mapping for its code name.
         */
        for (Model.Id id : index.getModels(StructureModel.class)) {
            // Only structures with both AwsQueryErrorTraits and SyntheticTraits go into the
            // synthetic map, keyed by error code across all namespaces.
            StructureModel model = (StructureModel) index.getModel(id);
            AwsQueryErrorTraits errorTraits = model.getTraits(AwsQueryErrorTraits.class);
            if (errorTraits != null && model.getTraits(SyntheticTraits.class) != null) {
                CharSequence code = errorTraits.getCode();
                // The warning is only logged when warn is enabled, but the put below always runs.
                // For a duplicate code, the later model replaces the earlier one.
                if (syntheticErrorCodeMap.containsKey(code) && log.isWarnEnabled()) {
                    log.warn("Multiple synthetic exception models resolve to the AWS error code: " + code);
                }
                syntheticErrorCodeMap.put(code, model);
            }
        }

        /*
         * Index all services to resolve their error code exceptions, a synthetic error model for
         * the error code lookup will not be used if a declared error undercuts it.
         */
        for (Model.Id serviceId : index.getModels(ServiceModel.class)) {
            ServiceModel serviceModel = (ServiceModel) index.getModel(serviceId);
            // These maps are per service. serviceErrorCodeMap holds the last error id seen for
            // each code. serviceWarnedErrorCodes keeps a code from being warned about more than
            // once per service.
            HashMap<CharSequence, Model.Id> serviceErrorCodeMap = new HashMap<CharSequence, Model.Id>();
            HashSet<CharSequence> serviceWarnedErrorCodes = new HashSet<CharSequence>();
            for (Model.Id operationId : serviceModel.getOperations()) {
                // Every operation gets a map, even one that declares no errors. getErrorModel then
                // falls through to the synthetic map.
                HashMap<CharSequence, StructureModel> errorCodeMap = new HashMap<CharSequence, StructureModel>(0);
                // An operation listed under several services is rebuilt for each service, and the
                // map from the last service stays.
                operationErrorCodeMap.put(operationId, errorCodeMap);

                OperationModel operationModel = (OperationModel) index.getModel(operationId);
                for (Model.Id errorId : operationModel.getErrors()) {
                    StructureModel errorModel = (StructureModel) index.getModel(errorId);
                    // Every declared error must carry AwsQueryErrorTraits, otherwise getCode below
                    // throws a NullPointerException.
                    AwsQueryErrorTraits errorTraits = errorModel.getTraits(AwsQueryErrorTraits.class);
                    CharSequence code = errorTraits.getCode();
                    // Within one operation, two errors with the same code leave the later one in
                    // the map, with no warning at the operation level.
                    errorCodeMap.put(code, errorModel);
                    if (!serviceWarnedErrorCodes.contains(code)) {
                        Model.Id existingServiceErrorId = serviceErrorCodeMap.get(code);
                        // The same error id reused by different operations in a service is not
                        // treated as a clash. Only different ids for one code are.
                        if (existingServiceErrorId != null && !errorId.equals(existingServiceErrorId)
                                && log.isWarnEnabled()) {
                            log.warn("Multiple exception models in the service " + serviceId
                                    + " define the same AWS error code: " + code + " (" + existingServiceErrorId
                                    + " and " + errorId + ")");
                            // A code is recorded as warned only when a warning was actually
                            // logged.
                            serviceWarnedErrorCodes.add(code);
                        }

                        StructureModel syntheticError = syntheticErrorCodeMap.get(code);
                        // A declared error with the same code as a different synthetic model is
                        // only warned about. The declared one still wins for this operation
                        // through errorCodeMap.
                        if (null != syntheticError && !errorId.equals(syntheticError.getId()) && log.isWarnEnabled()) {
                            log.warn("An exception model in the service " + serviceId + " operation " + operationId
                                    + " redefines the AWS error code platform exception: " + code + " ("
                                    + errorModel.getId() + " redefines " + syntheticError.getId() + ")");
                            serviceWarnedErrorCodes.add(code);
                        }
                    }
                    // This put comes after the checks, so the comparison above sees the id from
                    // the previous declaration.
                    serviceErrorCodeMap.put(code, errorId);
                }
            }
        }
    }

    /**
     * @param operationModel
     *            The operation from which to start error lookup
     * @param errorCode
     *            The AWS error code to look up
     * @return The first {@link AwsQueryErrorTraits} annotated model matching the error code by the
     *         rules: The local exception declaration for the operation or a synthetic exception for
     *         the error code.
     */
    public StructureModel getErrorModel(OperationModel operationModel, CharSequence errorCode) {
        // Lookup order is the operation's declared errors first, then the synthetic map. An
        // unknown operation uses only the synthetic map, and null is returned if neither has the
        // code.
        HashMap<CharSequence, StructureModel> errorCodeMap = operationErrorCodeMap.get(operationModel.getId());
        CharSequence code = errorCode == null ? null : errorCode.toString();

        StructureModel model;
        if (errorCodeMap != null) {
            model = errorCodeMap.get(code);
            if (model != null) {
                return model;
            }
        }

        model = syntheticErrorCodeMap.get(code);
        return model;
    }

}
