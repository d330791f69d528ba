package com.amazon.coral.model.validation;

import com.amazon.coral.model.HttpLabelTraits;
import com.amazon.coral.model.HttpTraits;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.Model.Id;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.OperationModel;
import com.amazon.coral.model.ServiceModel;
import com.amazon.coral.util.http.uri.InvalidPatternException;
import com.amazon.coral.util.http.uri.UriPattern;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A validator for {@link HttpTraits}.
 *
 */
class HttpTraitsValidator extends TraitsAttachmentRestrictionValidator {

    private final ModelIndex index;

    /**
     * One or more ASCII letters, e.g. "GET" or "patch". An empty verb, or one with digits or
     * hyphens, is rejected.
     */
    private final Pattern verbPattern = Pattern.compile("[A-Za-z]+");
    /**
     * Model-wide set. A URI label passes if any model in the index declares that HttpLabel, not
     * only members of this operation.
     */
    private final Set<String> httpLabels = new HashSet<String>();
    /**
     * Operations in no service have no entry and skip the uniqueness check. An operation listed by
     * two services keeps only the last service put.
     */
    private final Map<OperationModel, ServiceModel> operationToService = new HashMap<OperationModel, ServiceModel>();

    /**
     * Construct a validator for {@link HttpTraits}.
     *
     * @param index The index to use for resolving the ModelIDs of the members of structures.
     */
    public HttpTraitsValidator(final ModelIndex index) {
        super(HttpTraits.class);

        // Both maps below are built from the index inside this constructor, so it must not be
        // null.
        if (index == null) {
            throw new IllegalArgumentException();
        }

        this.index = index;

        /*
         * Populate httpLabels with all the HttpLabelTraits that are defined in the model.
         * Make sure you do this before validating any HttpTraits, or things may break.
         *
         * If a model defines HttpPath traits but no HttpLabel traits, validation fails
         * because the label name in the Uri cannot be mapped to a defined HttpLabelTrait.
         */
        for (final Id id : index.getModels()) {
            final Model model = index.getModel(id);
            HttpLabelTraits labelTraits = model.getTraits(HttpLabelTraits.class);
            if (labelTraits != null) {
                httpLabels.add(labelTraits.getLabel());
            }
        }

        /*
         * Populate a map of operation models to the service models that they belong to.
         */
        for (final Id svcId : index.getModels(ServiceModel.class)) {
            // Assumes the index returns only ServiceModels for this query and OperationModels for
            // every operation id. Any other model fails the cast.
            final ServiceModel svc = (ServiceModel) index.getModel(svcId);
            for (final Id opId : svc.getOperations()) {
                final OperationModel op = (OperationModel) index.getModel(opId);
                operationToService.put(op, svc);
            }
        }
    }

    @Override
    public void onOperationModel(final OperationModel operationModel) {
        /*
         * This will perform all the traits checks for the core definition.
         */
        final HttpTraits traits = operationModel.getTraits(HttpTraits.class);
         // Operations without HttpTraits are not checked here.
         if (traits != null) {
             validateVerb(traits.getVerb());
             validateUri(traits.getUri(), traits.getVerb(), operationModel);
         }
    }

    /**
     * Rejects HttpTraits found on a model kind this validator does not allow. This method always
     * throws.
     */
    @Override
    protected void error(final Model model) {
        throw new ModelValidationException(
                "Http Traits error: " + "Http traits are currently supported only on \"Operation\" models. "
                + "Cannot attach traits to: "+ model);
    }

    /**
     * Perform additional validation on the verb that was not derivable from the annotation value space.
     *
     * @param verb The verb from the @HttpTraits annotation.
     */
    private void validateVerb(final String verb) {
        if (!verbPattern.matcher(verb).matches()) {
            throw new ModelValidationException("Http Traits error: \""
                    + verb + "\" is not a valid verb.");
        }
    }

    /**
     * Verify that the URI has labels that have corresponding HttpLabel
     * traits defined for the OperationModel.  Also verify that the operation's
     * URI pattern may be uniquely resolved from all the other URI patterns for
     * HttpTraits attached to operations for a particular service model.  Note
     * that this method will only be called on HttpTraits attached directly to an
     * operation model, not to a reference or on a service model.
     *
     * @param uri The URI from the @HttpTraits annotation.
     * @param verb The verb from the @HttpTraits annotation.
     * @param operationModel The OperationModel to which the traits are being attached.
     */
    private void validateUri(String uri, String verb, final OperationModel operationModel) {

        final UriPattern pattern;
        try {
            // Parse failures are rethrown as ModelValidationException with the operation appended
            // to the message.
            pattern = new UriPattern(uri);
        } catch (InvalidPatternException e) {
            throw new ModelValidationException(e.getMessage() + " Model: " + operationModel);
        }

        /*
         * Ensure that all the labels in the pattern have corresponding HttpLabels defined in the model.
         * This will fail if one or more HttpLabels are missing.
         */
        for (String label : pattern.getLabels()) {
            if (!httpLabels.contains(label)) {
                throw new ModelValidationException(
                        "Http traits error: '" + label + "' in URI '" + uri + "' does not " +
                        "resolve to a defined HttpLabel.  Model: " + operationModel);
            }
        }

        /*
         * Now ensure that the URI pattern uniquely identifies the operation.
         * Get the service model so that we can iterate over all other operation
         * belonging to that service to determine if any of those operations are
         * for the same verb and have the same URI.
         */
        final ServiceModel service = operationToService.get(operationModel);
        if (service != null) {
            // Only operations of the same service are compared, and only when their verbs match
            // exactly. Because of case-sensitive equals, "GET" and "get" are never compared.
            for (final Id opId : service.getOperations()) {
                /*
                 * If we get the operation for which we just collected traits,
                 * ignore it since it will obviously have a matching URI.
                 * We don't want to fail because of that, so skip it.
                 */
                if (operationModel.getId().equals(opId)) {
                    // Skipped by id, so the operation is never matched against its own URI.
                    continue;
                } else {
                    /*
                     * Get traits from the current operation to compare to the new
                     * operation that we're now including in the validation.
                     */
                    final OperationModel otherOperation = (OperationModel) index.getModel(opId);
                    final HttpTraits otherTraits = otherOperation.getTraits(HttpTraits.class);

                    if (otherTraits != null) {
                        if (verb.equals(otherTraits.getVerb())) {
                            // Each conflicting pair is seen from both sides. Whichever operation
                            // is visited first throws.
                            if (pattern.conflictsWith(new UriPattern(otherTraits.getUri()))) {
                                throw new ModelValidationException("Uri patterns ["
                                        + uri + ", " + otherTraits.getUri()
                                        + "] conflict for Operations: ["
                                        + operationModel + ", " + otherOperation + "]");
                            }
                        }
                    }
                }
            }
        }
    }
}
