package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.AwsErrorTraits;
import com.amazon.coral.model.AwsQueryErrorTraits;
import com.amazon.coral.model.AwsSoap11ErrorTraits;
import com.amazon.coral.model.AwsSoap12ErrorTraits;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.Model.Id;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.OperationModel;
import com.amazon.coral.model.ServiceModel;
import com.amazon.coral.model.StructureModel;
import com.amazon.coral.model.SyntheticTraits;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Checks error codes separately for the query, SOAP 1.1 and SOAP 1.2 trait types. Each
 * ErrorValidator builds its maps from the whole index when it is constructed, so the index must
 * already hold every service, operation and error model.
 */
class AwsErrorTraitsValidator extends AbstractModelVisitor {

    private ErrorValidator queryValidator;
    private ErrorValidator soap11Validator;
    private ErrorValidator soap12Validator;

    public AwsErrorTraitsValidator(ModelIndex index) {
        if (index == null) throw new IllegalArgumentException();
        queryValidator = new ErrorValidator(AwsQueryErrorTraits.class, index);
        soap11Validator = new ErrorValidator(AwsSoap11ErrorTraits.class, index);
        soap12Validator = new ErrorValidator(AwsSoap12ErrorTraits.class, index);
    }

    @Override
    public void onOperationModel(OperationModel operationModel) {
        // Every listed error must carry all three trait types, or validate() throws.
        if (operationModel.getErrors() == null) {
            return;
        }
        for (Id errorId : operationModel.getErrors()) {
            queryValidator.validate(errorId);
            soap11Validator.validate(errorId);
            soap12Validator.validate(errorId);
        }
    }

    /**
     * Validates @AwsErrorTraits. Error codes that share the same AwsErrorTraits
     * must be unique.
     */
    private static class ErrorValidator {

        // Exceptions that have been visited already
        private final HashSet<Id> seen = new HashSet<Model.Id>();

        // A map of AwsErrorTraits codes to synthetic Exception Ids
        private final HashMap<String, Id> syntheticCodes = new HashMap<String, Id>();

        // A map of AwsErrorTraits codes to service ids. Each code has a map of service
        // ids to the set of error models, to look for nonunique error codes.
        private final HashMap<String, HashMap<Id, HashSet<Id>>> serviceCodes = new HashMap<String, HashMap<Id, HashSet<Id>>>();

        // The Model index to perform lookups in
        private ModelIndex index;

        // The AwsErrorTraits class that this validator validates at this instantiation instance
        private Class<? extends AwsErrorTraits> traitsClass;

        /**
         * This constructor initializes the validator such that it is ready to
         * validate AwsErrorTraits error codes.
         *
         * @param traitsClass
         *            The AwsErrorTraits class this validator should validate.
         *            Must not be null.
         * @param index
         *            Model index for lookups. Must not be null.
         */
        public ErrorValidator(Class<? extends AwsErrorTraits> traitsClass, ModelIndex index) {
            this.index = index;
            this.traitsClass = traitsClass;
            // Maps are filled here once. Models added to the index later are not seen by
            // validate().
            loadErrorCodes(traitsClass);
        }

        /**
         * Validates the error code of the AwsErrorTraits with a non-null trait
         * Id. There are two hash maps, synthetic error code data and service
         * error model data. All the service error models are loaded into
         * `serviceCodes` prior to the first call to validate()
         *
         * @param errorId
         *            Nonnull error trait model id.
         * @throws ModelValidationException
         *             Thrown if there are two errors with the same @AwsErrorTraits
         *             error code in a single service.
         */
        public void validate(Id errorId) {
            // Each error id is checked at most once per validator, even when several operations
            // list it.
            if (seen.contains(errorId)) {
                return;
            }

            // Marked seen before the checks, so an id that already threw returns silently if it is
            // validated again.
            seen.add(errorId);

            // obtain error trait to get the code
            AwsErrorTraits errorTraits = index.getModel(errorId).getTraits(traitsClass);
            // Every error an operation lists must carry this validator's trait type; one without
            // it fails the whole validation.
            if(errorTraits == null) {
                throw new ModelValidationException(errorId + " has no " + traitsClass + "associated with it");
            }
            String code = errorTraits.getCode();

            // for all services that use this error code, check to see
            // if the error code has multiple errors defined within
            // the same service
            HashMap<Id, HashSet<Id>> codes = serviceCodes.get(code);
            // Fails if any service has two errors with this code, even a service that does not
            // contain errorId. Example: ErrA and ErrB both use code "Busy" in service S.
            // Validating either error, or any other error with code "Busy", throws.
            if (codes != null) {
                for (Id serviceId : codes.keySet()) {
                    HashSet<Id> errors = codes.get(serviceId);
                    if (errors != null && errors.size() > 1) {
                        throw new ModelValidationException("AwsErrorTraits error code"
                                + " (\"" + code + "\") is defined in multiple"
                                + " exceptions in the same service.  Error codes"
                                + " must be unique within a service or operation."
                                + " (" + join(errors) + ")");
                    }
                }
            }

            // check to see if error code matches a synthetic exception
            Id syntheticCodeModelId = syntheticCodes.get(code);
            // The error stored for a synthetic code may carry that code itself. Any other error
            // using the same code fails.
            if (syntheticCodeModelId != null && !syntheticCodeModelId.equals(errorId)) {
                throw new ModelValidationException(errorId + " has same AwsErrorTraits error"
                        + " code (\"" + code + "\") as the platform type"
                        + " " + syntheticCodeModelId + ".  Error codes must be"
                        + " unique.");
            }
        }

        /**
         * Loads the AwsErrorTraits codes of all synthetic structure models in
         * the index into a map from code to error Id. In addition it goes
         * through all the service models and populates a hash table that maps
         * an error code to a service to the set of error models in that
         * service mapping to that code.
         *
         * @param traitsClass
         *            The AwsErrorTraits class to load.
         */
        private void loadErrorCodes(Class<? extends AwsErrorTraits> traitsClass) {

            // populate the syntheticCodes map
            for (Id id : index.getModels(StructureModel.class)) {
                StructureModel sModel = (StructureModel) index.getModel(id);

                // check for the class, AwsErrorTraits are attached to
                // a lot of structure models that aren't errors
                if (sModel.getTraits(SyntheticTraits.class) != null) {
                    AwsErrorTraits errorTraits = sModel.getTraits(traitsClass);
                    if (errorTraits != null) {
                        syntheticCodes.put(errorTraits.getCode(), errorTraits.getTarget());
                    }
                }
            }

            // populate the serviceCodes map, which maps from
            // error codes to services to error models
            for (Id serviceId : index.getModels(ServiceModel.class)) {
                ServiceModel serviceModel = (ServiceModel) index.getModel(serviceId);
                for (Id operationId : serviceModel.getOperations()) {
                    OperationModel operationModel = (OperationModel) index.getModel(operationId);
                    // Operations missing from the index, or without an error list, are skipped.
                    if (operationModel != null && operationModel.getErrors() != null) {
                        for (Id errorId : operationModel.getErrors()) {
                            loadErrorCode(serviceId, operationId, errorId, traitsClass);
                        }
                    }
                }
            }
        }

        /**
         * Load an aws error traits into the HashMap of HashMaps. A multiple
         * level hash map where the first level maps from a code String to a
         * HashMap, the second level HashMap maps from a service model Id to a
         * set of error model id's.
         *
         * @param serviceId
         * @param operationId
         * @param errorId
         * @param traitsClass
         */
        private void loadErrorCode(Id serviceId, Id operationId, Id errorId, Class<? extends AwsErrorTraits> traitsClass) {
            // Need to get the traits, check for their existence and load the
            // mappings.
            StructureModel errorModel = (StructureModel) index.getModel(errorId);
            AwsErrorTraits errorTraits = errorModel.getTraits(traitsClass);
            // Errors without this trait type are left out of the maps. validate() rejects them
            // only if an operation lists them.
            if (errorTraits != null) {
                // Get access to the second level hash map
                String code = errorTraits.getCode();
                HashMap<Id, HashSet<Id>> errorCodes = serviceCodes.get(code);
                if (errorCodes == null) {
                    // no errors loaded yet
                    errorCodes = new HashMap<Model.Id, HashSet<Id>>();
                    serviceCodes.put(code, errorCodes);
                }

                // get the set of errors for a particular service
                HashSet<Id> errorModels = errorCodes.get(serviceId);
                if (errorModels == null) {
                    // Sets, so an error listed by several operations of one service counts once
                    // and is not flagged as a duplicate of itself.
                    errorModels = new HashSet<Id>();
                    errorCodes.put(serviceId, errorModels);
                }

                // map the error id to the specific error code implicitly
                // via the serviceCodes -> code hash map and the code ->
                // serviceId hash map.
                errorModels.add(errorId);
            }
        }

        /**
         * Joins ids in set iteration order with ", ", for example "A, B". A null collection
         * returns null.
         */
        private static CharSequence join(Collection<Id> modelIds) {
            StringBuilder sb = null;
            if (modelIds != null) {
                sb = new StringBuilder();
                String pre = "";
                for (Id modelId : modelIds) {
                    sb.append(pre);
                    sb.append(modelId);
                    pre = ", ";
                }
            }
            return sb;
        }
    }
}
